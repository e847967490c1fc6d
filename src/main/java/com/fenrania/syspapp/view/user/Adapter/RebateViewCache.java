/*
 * Keeps the four text views of one rebate_info_list_item_view row so RebateAdapter looks them up
 * only when the row is inflated; a missing id leaves its field null.
 */
package com.fenrania.syspapp.view.user.Adapter;

import android.view.View;
import android.widget.TextView;

import com.fenrania.syspapp.R;

public class RebateViewCache {

    public TextView lv_tv;

    public TextView count_tv;
    public TextView earnings_tv;
    public TextView rate_tv;

    public RebateViewCache(View rootView){
        lv_tv = (TextView) rootView.findViewById(R.id.lv_tv);
        count_tv = (TextView) rootView.findViewById(R.id.count_tv);
        earnings_tv = (TextView) rootView.findViewById(R.id.earnings_tv);
        rate_tv = (TextView) rootView.findViewById(R.id.rate_tv);
    }
}
