/*
 * Binds each stock record to a row showing its series number, meters, spec and note, reusing rows
 * through a StockViewCache kept in the view tag. The list passed in is the one StockActivity
 * clears and refills before calling notifyDataSetChanged.
 */
package com.fenrania.syspapp.view.commonInfo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.model.StockModel;

import java.util.List;

public class StockAdapter extends ArrayAdapter<StockModel> {
    private LayoutInflater layoutInflater;
    private List<StockModel> list;
    private Activity activity;
    public StockAdapter(Context context, int resource, List<StockModel> objects) {
        super(context, resource, objects);
        layoutInflater =((Activity)context).getLayoutInflater();
        list = objects;
        activity=(Activity)context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockViewCache stockViewCache;
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.stock_list_item_view, null);
            stockViewCache = new StockViewCache(convertView);
            convertView.setTag(stockViewCache);
        }else {
            stockViewCache = (StockViewCache) convertView.getTag();
        }
        StockModel item = list.get(position);
        stockViewCache.no.setText(item.PRODUCTSERIESNO);
        // Meters are converted with String.valueOf because setText needs text; an int passed
        // directly would be read as a resource id.
        stockViewCache.meter.setText(String.valueOf(item.METERS));
        stockViewCache.spec.setText(item.PRODUCTSPEC);
        stockViewCache.note.setText(item.NOTE);
        return convertView;
    }
}
