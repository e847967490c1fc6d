/*
 * Fills each row of a price list with one spec and up to three prices, picked from the product
 * type list by rotating from the public order field. Each shown price opens StockActivity for that
 * spec and type. setPrices and setTypes only swap the backing lists, so callers notify the adapter
 * afterwards for rows to redraw. The context must be a MainActivity whose commonInfoFragment is a
 * CommonInfoFragment, because getView reads the voltage from it and passes it to every
 * StockActivity it launches.
 */
package com.fenrania.syspapp.view.commonInfo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.model.CommonInfoPriceModel;
import com.fenrania.syspapp.model.CommonInfoTypeModel;
import com.fenrania.syspapp.view.commonInfo.CommonInfoFragment;
import com.fenrania.syspapp.view.commonInfo.StockActivity;
import com.fenrania.syspapp.view.home.MainActivity;

import java.util.List;

public class
        CommonInfoPriceAdapter extends ArrayAdapter<CommonInfoPriceModel> {
    private LayoutInflater layoutInflater;
    private List<CommonInfoPriceModel> list;
    private List<CommonInfoTypeModel> _types;
    private Activity activity;
    /**
     * Start index into the type list for the first price column; columns wrap round with modulo,
     * so it may grow past the list size.
     */
    public int order = 0;

    public CommonInfoPriceAdapter(Context context, int resource, List<CommonInfoPriceModel> objects, List<CommonInfoTypeModel> types) {
        super(context, resource, objects);
        // The cast requires an Activity context; the same Activity later starts StockActivity from
        // the click listeners.
        activity = (Activity) context;
        layoutInflater = activity.getLayoutInflater();
        list = objects;
        _types = types;
    }

    public void setTypes(List<CommonInfoTypeModel> types) {
        _types = types;
    }

    public void setPrices(List<CommonInfoPriceModel> prices) {
        list = prices;
    }

    // rows come from the list that setPrices last gave, not the one first handed to ArrayAdapter
    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommonInfoPriceModel item = list.get(position);
        CommonInfoPriceViewCache commonInfoPriceViewCache;
        // Inflates once per new row and keeps its view lookups in the tag; recycled rows reuse
        // that cache.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.commoninfo_listitem_view, null);
            commonInfoPriceViewCache = new CommonInfoPriceViewCache(convertView);
            convertView.setTag(commonInfoPriceViewCache);
        } else {
            commonInfoPriceViewCache = (CommonInfoPriceViewCache) convertView.getTag();
        }

        // s is captured for the click listeners, so if setTypes later changes the list size, the
        // listeners still use this count.
        final int s = _types.size();
        final String _voltage=((CommonInfoFragment)((MainActivity)activity).commonInfoFragment).voltage;
        // When s is 0, no text or listener is set, and the row is returned as inflated or
        // recycled.
        if (s != 0) {
            commonInfoPriceViewCache.textView1.setText(item.spec);

            if (_types.size() > 0) {
                // Each column shows the price keyed by its type's productType. With s = 4 and
                // order = 3, the columns show types 3, 0 and 1; with s = 2, the third column is
                // hidden.
                commonInfoPriceViewCache.textView2.setText(item.prices.get(_types.get(order % s).productType));
            }
            if (_types.size() > 1) {
                commonInfoPriceViewCache.textView3.setVisibility(View.VISIBLE);
                commonInfoPriceViewCache.textView3.setText(item.prices.get(_types.get((order + 1) % s).productType));
            } else {
                // Hidden rather than left showing a price from a recycled row.
                commonInfoPriceViewCache.textView3.setVisibility(View.GONE);
            }
            if (_types.size() > 2) {
                commonInfoPriceViewCache.textView4.setVisibility(View.VISIBLE);
                commonInfoPriceViewCache.textView4.setText(item.prices.get(_types.get((order + 2) % s).productType));
            } else {
                commonInfoPriceViewCache.textView4.setVisibility(View.GONE);
            }

            if (_types.size() > 0) {
                // The listener reads order and _types when clicked, so a rotation after binding
                // changes which type is sent; voltage and spec are fixed when the row is bound.
                commonInfoPriceViewCache.textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(activity, StockActivity.class);
                        intent.putExtra("Voltage", _voltage);
                        intent.putExtra("productType", _types.get(order % s).productType);
                        intent.putExtra("specName", item.spec);
                        activity.startActivity(intent);
                    }
                });
            }
            if (_types.size() > 1) {
                commonInfoPriceViewCache.textView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(activity, StockActivity.class);
                        intent.putExtra("Voltage", _voltage);
                        intent.putExtra("productType", _types.get((order + 1) % s).productType);
                        intent.putExtra("specName", item.spec);
                        activity.startActivity(intent);
                    }
                });
            }
            if (_types.size() > 2) {
                commonInfoPriceViewCache.textView4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(activity, StockActivity.class);
                        intent.putExtra("Voltage", _voltage);
                        intent.putExtra("productType", _types.get((order + 2) % s).productType);
                        intent.putExtra("specName", item.spec);
                        activity.startActivity(intent);
                    }
                });
            }
        }


        return convertView;
    }

}
