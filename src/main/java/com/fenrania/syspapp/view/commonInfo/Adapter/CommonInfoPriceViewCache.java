/*
 * Finds a price row's four text views once, from the row's root view, so a list adapter can reuse
 * them each time the row is recycled.
 */
package com.fenrania.syspapp.view.commonInfo.Adapter;

import android.view.View;
import android.widget.TextView;

import com.fenrania.syspapp.R;

/**
 * Holds the row's spec column and its three price columns.
 */
public class CommonInfoPriceViewCache {
    public TextView textView1;
    public TextView textView2;
    public TextView textView3;
    public TextView textView4;
    public CommonInfoPriceViewCache(View rootView) {
        // The ids are looked up only inside rootView, so an id that is not in the row leaves its
        // field null.
        this.textView1=(TextView)rootView.findViewById(R.id.textView1);
        this.textView2=(TextView)rootView.findViewById(R.id.textView2);
        this.textView3=(TextView)rootView.findViewById(R.id.textView3);
        this.textView4=(TextView)rootView.findViewById(R.id.textView4);
    }
}
