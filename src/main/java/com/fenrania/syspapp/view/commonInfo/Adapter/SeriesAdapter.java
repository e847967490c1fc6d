/*
 * Shows each series model's name as one list row, using SeriesViewCache to keep the row's text
 * view between recycled rows.
 */
package com.fenrania.syspapp.view.commonInfo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.model.CommonInfoSeriesModel;

import java.util.List;

public class SeriesAdapter extends ArrayAdapter<CommonInfoSeriesModel> {
    private LayoutInflater inflater;
    private List<CommonInfoSeriesModel> list;

    public SeriesAdapter(Context context, int resource, List<CommonInfoSeriesModel> objects) {
        super(context, resource, objects);
        inflater = ((Activity)context).getLayoutInflater();
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesViewCache seriseViewCache;
        // A new row is inflated and its cache stored in the tag; a recycled row already carries
        // one.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.common_serise_list_item_view,null);
            seriseViewCache = new SeriesViewCache(convertView);
            convertView.setTag(seriseViewCache);
        }else{
            seriseViewCache = (SeriesViewCache)convertView.getTag();
        }
        // Reads from the list given to the constructor, the same list ArrayAdapter counts, so
        // changes to it appear after notifyDataSetChanged.
        CommonInfoSeriesModel m = list.get(position);
        seriseViewCache.serise.setText(m.name);
        return convertView;
    }
}
