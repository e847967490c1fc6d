/*
 * Shows string items on a wheel exactly as given. getText returns each item as it is, so the
 * list's order and spelling are what the user sees.
 */
package com.fenrania.syspapp.view.user.Adapter;

import android.content.Context;

import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * Rows of the series wheel: each shows the series name.
 */
public class SeriseWheelAdapter extends BaseWheelAdapter<String> {

    public SeriseWheelAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(String item) {
        return item;
    }
}
