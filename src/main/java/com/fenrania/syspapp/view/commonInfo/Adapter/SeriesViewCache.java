/*
 * Holds the series row's text view, looked up once when the row is inflated so recycled rows skip
 * findViewById.
 */
package com.fenrania.syspapp.view.commonInfo.Adapter;

import android.view.View;
import android.widget.TextView;

import com.fenrania.syspapp.R;

public class SeriesViewCache {
    public TextView serise;
    public SeriesViewCache(View rootView) {
        this.serise=(TextView)rootView.findViewById(R.id.seriesTV);
    }
}
