/*
 * The wheel library asks getText for each item's label, and here the label is the model's name
 * field. Two levels with the same name therefore look identical on the wheel.
 */
package com.fenrania.syspapp.view.product.Adapter;

import android.content.Context;

import com.fenrania.syspapp.model.ProductLevelModel;
import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * Rows of the product wheels (series, voltage, structure, type, spec): each shows the level's name.
 */
public class ProductWheelAdapter extends BaseWheelAdapter<ProductLevelModel> {

    public ProductWheelAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(ProductLevelModel item) {
        return item.name;
    }
}
