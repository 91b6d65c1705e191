/*
 * Stand-in for the NiceSpinner library (org.angmarch.views.NiceSpinner), which no reachable
 * registry serves. It keeps only the members this app calls: the layout constructor,
 * setAdapter, setOnItemSelectedListener and setSelectedIndex.
 */
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows the selected item's text. A tap opens a chooser listing the adapter's items; choosing one
 * shows its text and calls the listener's onItemSelected(null, this, position, id).
 * setAdapter and setSelectedIndex change the selection without calling the listener.
 */
public class NiceSpinner extends AppCompatTextView {

    private ListAdapter adapter;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private int selectedIndex;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** The chooser opens here, not in a click listener, which a container (DialogPlus) may replace. */
    @Override
    public boolean performClick() {
        showChooser();
        return super.performClick();
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        selectedIndex = 0;
        if (adapter.getCount() > 0) {
            setText(String.valueOf(adapter.getItem(0)));
        } else {
            setText("");
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setSelectedIndex(int position) {
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            selectedIndex = position;
            setText(String.valueOf(adapter.getItem(position)));
        }
    }

    private void showChooser() {
        if (adapter == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        selectedIndex = position;
                        setText(String.valueOf(adapter.getItem(position)));
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelected(null, NiceSpinner.this, position, adapter.getItemId(position));
                        }
                    }
                })
                .show();
    }
}
