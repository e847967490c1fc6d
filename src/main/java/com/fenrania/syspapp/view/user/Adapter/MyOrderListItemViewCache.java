/*
 * Holds the seven widgets of one myorderlist_item row. They are looked up once when the row is
 * inflated, and the holder is kept as the row's tag so MyOrderListAdapter can refill a recycled
 * row without searching its view tree again.
 */
package com.fenrania.syspapp.view.user.Adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrania.syspapp.R;

public class MyOrderListItemViewCache {

    public TextView  order_no_tv ;
    public TextView  tv_order_money ;
    public TextView  tv_order_deliverydate ;
    public TextView tv_order_status ;
    public TextView tv_order_createtime ;
    public TextView tv_order_paystatus ;
    public Button order_cancel_btn;

    /**
     * rootView must be an inflated myorderlist_item; an id missing from it leaves the matching
     * field null.
     */
    public MyOrderListItemViewCache(View rootView){
        order_no_tv = (TextView) rootView.findViewById(R.id.order_no_tv);
        tv_order_money = (TextView) rootView.findViewById(R.id.tv_order_money);
        tv_order_deliverydate = (TextView) rootView.findViewById(R.id.tv_order_deliverydate);
        tv_order_status = (TextView) rootView.findViewById(R.id.tv_order_status);
        tv_order_createtime = (TextView) rootView.findViewById(R.id.tv_order_createtime);
        tv_order_paystatus = (TextView) rootView.findViewById(R.id.tv_order_paystatus);
        order_cancel_btn = (Button) rootView.findViewById(R.id.order_cancel_btn);
    }
}
