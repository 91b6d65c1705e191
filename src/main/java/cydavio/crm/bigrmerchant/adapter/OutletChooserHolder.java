package cydavio.crm.bigrmerchant.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import cydavio.crm.bigrmerchant.R;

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

    /**
     * The outlet chooser the dashboard and the QR pay screens show: a bottom DialogPlus, as tall as
     * the choose_outlet layout, that the user can cancel.
     */
    public static DialogPlus newDialog(Context context) {
        return DialogPlus
                .newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.choose_outlet))
                .setGravity(Gravity.BOTTOM)
                .setAdapter(new OutletChooserHolder(context, false))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setExpanded(true)
                .setCancelable(true)
                .create();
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
