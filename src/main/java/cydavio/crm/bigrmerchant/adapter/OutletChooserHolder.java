package cydavio.crm.bigrmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The adapter handed to the DialogPlus builder of the outlet chooser. The dialog's content is the
 * choose_outlet layout given through a ViewHolder, and DialogPlus does not ask this adapter for
 * rows then, so it lists none.
 */
public class OutletChooserHolder extends BaseAdapter {

    private Context context;
    private boolean isGrid;

    public OutletChooserHolder(Context context, boolean isGrid) {
        this.context = context;
        this.isGrid = isGrid;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
