/*
 * Lists shareable products, one ShareProductModel per row showing its type, structure, spec,
 * voltage, series and price. Rows are reused through a ShareProductViewCache tag, and even rows
 * are striped with a blue background.
 */
package com.fenrania.syspapp.view.user.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.model.ShareProductModel;

import java.util.List;

public class ShareProductAdapter  extends ArrayAdapter<ShareProductModel> {

    private LayoutInflater layoutInflater;
    private List<ShareProductModel> list;

    public ShareProductAdapter(Context context, int textViewResourceId, List<ShareProductModel> objects) {
        super(context, textViewResourceId, objects);
        // The context has to be an Activity for this cast to succeed.
        layoutInflater = ((Activity) context).getLayoutInflater();
        this.list = objects;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareProductViewCache shareProductViewCache;
        // A new row is inflated only when no recycled one is offered.
        if(convertView==null)
        {
            convertView = layoutInflater.inflate(R.layout.share_product_list_item_view,null);
            shareProductViewCache = new ShareProductViewCache(convertView);
            convertView.setTag(shareProductViewCache);
        }
        else {
            shareProductViewCache = (ShareProductViewCache) convertView.getTag();
        }
        ShareProductModel m = list.get(position);
        shareProductViewCache.price.setText(String.valueOf(m.price));
        shareProductViewCache.serise.setText(m.seriesName);
        shareProductViewCache.spec.setText(m.specName);
        shareProductViewCache.struct.setText(m.structure);
        shareProductViewCache.voltage.setText(m.supportVoltage);
        shareProductViewCache.type.setText(m.productType);
        // Rows 0, 2, 4 and so on get colorPrimaryBlue; odd rows set resource 0, which removes any
        // background. The reset is needed because a recycled row may still be blue from an even
        // position.
        if(position%2==0)
        {
            convertView.setBackgroundResource(R.color.colorPrimaryBlue);
        }
        else
        {
            convertView.setBackgroundResource(0);
        }
        return convertView;
    }


}
