/*
 * Keeps the six text views of one share_product_list_item_view row so ShareProductAdapter finds
 * them once per inflated row. The field serise is bound to the view with id series.
 */
package com.fenrania.syspapp.view.user.Adapter;

import android.view.View;
import android.widget.TextView;

import com.fenrania.syspapp.R;

public class ShareProductViewCache {

    public TextView type;

    public TextView struct;
    public TextView spec;
    public TextView voltage;
    public TextView serise;
    public TextView price;

    /**
     * Any id absent from rootView leaves its field null.
     */
    public ShareProductViewCache(View rootView){
        serise = (TextView) rootView.findViewById(R.id.series);
        struct = (TextView) rootView.findViewById(R.id.struct);
        voltage = (TextView) rootView.findViewById(R.id.voltage);
        price = (TextView) rootView.findViewById(R.id.price);
        type = (TextView) rootView.findViewById(R.id.type);
        spec = (TextView) rootView.findViewById(R.id.spec);
    }
}
