/*
 * Holds the widgets of one order row so a recycled row view can be rebound without searching its
 * view hierarchy again. The constructor runs once for each inflated row, and the instance is then
 * kept as that view's tag.
 */
package com.fenrania.syspapp.view.product.Adapter;

import android.view.View;
import android.widget.TextView;

import com.fenrania.syspapp.R;

public class OrderItemViewCache
{
    public TextView typeView;
    public TextView specView;
    public TextView voltageView;
    public TextView priceView;
    public TextView weightView;
    public TextView meterView;
    public TextView totalPriceView;
    /**
     * The cancel and search controls are held as plain views because callers only attach click
     * listeners to them and change their visibility.
     */
    public View cancelView;
    public View searchView;

    public OrderItemViewCache(View view)
    {
        typeView = (TextView) view.findViewById(R.id.optionOrder_pdtype);
        specView = (TextView) view.findViewById(R.id.optionOrder_spect);
        voltageView = (TextView) view.findViewById(R.id.optionOrder_voltage);

        priceView = (TextView) view.findViewById(R.id.optionOrder_price);
        weightView = (TextView) view.findViewById(R.id.optionOrder_weight);
        meterView = (TextView) view.findViewById(R.id.optionOrder_meters);
        totalPriceView = (TextView) view.findViewById(R.id.optionOrder_totalprice);

        cancelView = view.findViewById(R.id.optionOrder_cancel);
        searchView = view.findViewById(R.id.optionOrder_search);
    }
}
