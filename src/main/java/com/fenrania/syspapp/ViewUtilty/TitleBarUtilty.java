/*
 * Static helpers that restyle a title bar in the activity's current layout, looking up the bar,
 * its centre text and its left arrow and text views by id on each call. Nothing is cached, so the
 * layout holding these ids must be set on the activity before any call.
 */
package com.fenrania.syspapp.ViewUtilty;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenrania.syspapp.R;

public class TitleBarUtilty {

    public static void setTitleBarText(Activity activity, String title) {
        TextView textView = (TextView) activity
                .findViewById(R.id.textView_titltbar_center);
        textView.setText(title);
    }

    public static void hideTitleBar(Activity activity) {
        activity.findViewById(R.id.title_bar).setVisibility(View.GONE);
    }

    public static void showTitleBar(Activity activity) {
        activity.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
    }

    /**
     * showBackBtn toggles only the arrow; the left text view keeps its visibility, yet both get a
     * listener that finishes the activity.
     */
    public static void setTitleBar(Activity activity, String title,
                                   boolean showBackBtn) {
        TextView textView = (TextView) activity
                .findViewById(R.id.textView_titltbar_center);
        textView.setText(title);

        View titleBackBtn = activity.findViewById(R.id.btn_titltbar_left_arrow);
        View titleBackTxt = activity.findViewById(R.id.btn_titltbar_left_text);
        if (showBackBtn) {
            titleBackBtn.setVisibility(View.VISIBLE);
        } else {
            titleBackBtn.setVisibility(View.GONE);
        }

        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        titleBackTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * rId goes straight to setBackgroundColor, so it is applied as an ARGB color value;
     * setTitleBarTextColor below treats its int the same way.
     */
    public static void setTitleBarColor(Activity activity, int rId) {
        View view = activity
                .findViewById(R.id.title_bar);
        view.setBackgroundColor(rId);
    }

    public static void setTitleBarTextColor(Activity activity, int rId) {
        TextView view = (TextView) activity.findViewById(R.id.textView_titltbar_center);
        view.setTextColor(rId);
    }

}
