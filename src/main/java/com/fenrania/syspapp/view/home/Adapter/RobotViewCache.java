/*
 * Built once for each inflated row and kept with it, so a recycled row reuses both views. Both
 * views are looked up only inside rootView.
 */
package com.fenrania.syspapp.view.home.Adapter;

import android.view.View;
import android.widget.TextView;

import com.fenrania.syspapp.R;

/**
 * Holds the row's name and content text views so getView skips repeated findViewById calls.
 */
public class RobotViewCache {
    public TextView name;
    public TextView content;
    public RobotViewCache(View rootView) {
        this.name=(TextView)rootView.findViewById(R.id.robot_name);
        this.content=(TextView)rootView.findViewById(R.id.robot_content);
    }
}
