/*
 * Shows a user's orders in a list view, one row per MyOrderModel, reusing row views through a
 * MyOrderListItemViewCache stored as each row's tag. Unpaid orders get a cancel button that posts
 * the order number to /product/deleteOrder. When the server answers with code 0, the order is
 * dropped from the adapter's list and the list is redrawn. Tapping any row opens
 * OrderDetailActivity with the order number as the "orderId" extra.
 */
package com.fenrania.syspapp.view.user.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.MyOrderModel;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.view.product.OrderDetailActivity;

import java.util.HashMap;
import java.util.List;

public class MyOrderListAdapter  extends ArrayAdapter<MyOrderModel> {
    private Context _context;
    private LayoutInflater _inflater;
    /**
     * Same list object the caller passed in; getView reads rows from it and the cancel callback
     * removes from it, so the caller's list shrinks too.
     */
    private List<MyOrderModel> list;

    public MyOrderListAdapter(Context context, int textViewResourceId, List<MyOrderModel> objects) {
        super(context, textViewResourceId, objects);
        _context = context;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException when the adapter is built.
        _inflater = ((Activity) _context).getLayoutInflater();
        this.list = objects;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyOrderListItemViewCache cacheView;
        // A recycled row already carries its cache as its tag, so findViewById runs only once,
        // when a row is first inflated.
        if(convertView  != null){
            cacheView = (MyOrderListItemViewCache) convertView.getTag();
        }else {
            convertView = _inflater.inflate(R.layout.myorderlist_item, null);
            cacheView  = new MyOrderListItemViewCache(convertView);

            convertView.setTag(cacheView);
        }
        final MyOrderModel m = list.get(position);
        cacheView.order_no_tv.setText(m.orderNo);
        cacheView.tv_order_createtime.setText(m.createDate);
        cacheView.tv_order_deliverydate.setText(m.deliveryDate);
        cacheView.tv_order_money.setText(String.valueOf(m.orderCost));
        cacheView.tv_order_status.setText(m.orderStatus);
        cacheView.tv_order_paystatus.setText(m.payStatus);
        // Visibility is set in both branches because a recycled row may still show the button from
        // an earlier unpaid order. The listener is reattached on each bind so it captures this
        // row's order m.
        if(!m.hasPaid)
        {
            cacheView.order_cancel_btn.setVisibility(View.VISIBLE);
            cacheView.order_cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("orderId", m.orderNo);
                    HttpHelper.Post(_context, "/product/deleteOrder", map, new HttpUtils.IHttpListener<ResultData<String>>() {
                        @Override
                        public void Success(ResultData<String> rep) {
                            // Only code 0 removes the row; the server message is shown whether it
                            // succeeded or not.
                            if (rep.Code == 0) {
                               list.remove(m);
                               notifyDataSetChanged();
                            }
                            Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void Error() {
                            Toast.makeText(_context, R.string.httpError, Toast.LENGTH_SHORT).show();
                        }
                    }, new TypeToken<ResultData<String>>() {
                    }.getType());
                }
            });
        }
        else {
            cacheView.order_cancel_btn.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_context, OrderDetailActivity.class);
                intent.putExtra("orderId", m.orderNo);
                _context.startActivity(intent);
            }
        });

        return convertView;
    }




}
