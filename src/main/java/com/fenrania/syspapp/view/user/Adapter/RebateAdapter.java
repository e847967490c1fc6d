/*
 * Fills rebate rows from RebateModel entries, each showing a level, count, rate and earnings, and
 * reuses inflated rows through a RebateViewCache kept as the row's tag.
 */
package com.fenrania.syspapp.view.user.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.model.RebateModel;

import java.util.List;

public class RebateAdapter  extends ArrayAdapter<RebateModel> {

    private LayoutInflater layoutInflater;
    private List<RebateModel> list;

    public RebateAdapter(Context context, int textViewResourceId, List<RebateModel> objects) {
        super(context, textViewResourceId, objects);
        // Throws ClassCastException unless the context is an Activity.
        layoutInflater = ((Activity) context).getLayoutInflater();
        this.list = objects;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RebateViewCache rebateViewCache;
        // Only a null convertView is inflated; otherwise the cache stored on the recycled row is
        // reused and every text below is overwritten.
        if(convertView==null)
        {
            convertView = layoutInflater.inflate(R.layout.rebate_info_list_item_view,null);
            rebateViewCache = new RebateViewCache(convertView);
            convertView.setTag(rebateViewCache);
        }
        else {
            rebateViewCache = (RebateViewCache) convertView.getTag();
        }
        RebateModel m = list.get(position);
        rebateViewCache.count_tv.setText(String.valueOf(m.count));
        // Earnings get the ￥ sign in front, so a value whose text is 12.5 shows as ￥12.5. The
        // other numbers show as plain String.valueOf text.
        rebateViewCache.earnings_tv.setText("￥"+String.valueOf(m.earnings));
        rebateViewCache.rate_tv.setText(String.valueOf(m.rate));
        rebateViewCache.lv_tv.setText(String.valueOf(m.lv));
        return convertView;
    }


}
