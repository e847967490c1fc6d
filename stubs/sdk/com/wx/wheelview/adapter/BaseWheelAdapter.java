// Stand-in for the adapter base of the com.wx.wheelview library: turns one item into a wheel row.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public abstract class BaseWheelAdapter<T> {
    private final Context mContext;

    protected BaseWheelAdapter(Context context) {
        mContext = context;
    }

    // The text the row of this item shows.
    protected abstract String getText(T item);

    // One centred single-line row; the wheel sets its colours and text size.
    public TextView bindView(T item) {
        TextView row = new TextView(mContext);
        row.setText(getText(item));
        row.setGravity(Gravity.CENTER);
        row.setSingleLine();
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }
}
