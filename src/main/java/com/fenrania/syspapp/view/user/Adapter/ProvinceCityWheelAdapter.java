/*
 * Each item is already its display string, so getText returns it unchanged. The same adapter
 * serves both the province wheel and the city wheel.
 */
package com.fenrania.syspapp.view.user.Adapter;

import android.content.Context;

import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * Rows of the province and city wheels: each shows its name.
 */
public class ProvinceCityWheelAdapter extends BaseWheelAdapter<String> {

    public ProvinceCityWheelAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(String item) {
        return item;
    }
}
