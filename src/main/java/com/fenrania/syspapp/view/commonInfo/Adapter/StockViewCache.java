/*
 * Holds the four text views of one stock row, found once per inflated row and reused by
 * StockAdapter for recycled rows; the field names match their view ids.
 */
package com.fenrania.syspapp.view.commonInfo.Adapter;

import android.view.View;
import android.widget.TextView;

import com.fenrania.syspapp.R;

public class StockViewCache {
    public TextView spec;
    public TextView no;
    public TextView note;
    public TextView meter;

    public StockViewCache(View rootView) {
        spec = (TextView)rootView.findViewById(R.id.spec);
        no = (TextView)rootView.findViewById(R.id.no);
        note = (TextView)rootView.findViewById(R.id.note);
        meter = (TextView)rootView.findViewById(R.id.meter);
    }
}
