package cydavio.crm.bigrmerchant.util;

import android.view.View;

/**
 * Row callbacks for RecyclerTouchListener: the tapped or long-pressed row view and its adapter
 * position.
 */
public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
