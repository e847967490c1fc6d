/*
 * Binds RobotModel items to list rows, filling each row's name and content text views and reusing
 * recycled rows through a holder kept in the row's tag.
 */
package com.fenrania.syspapp.view.home.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.model.RobotModel;

import java.util.List;

public class RobotAdapter extends ArrayAdapter<RobotModel> {
    private LayoutInflater layoutInflater;
    private List<RobotModel> list;
    public RobotAdapter(Context context, int resource, List<RobotModel> objects) {
        super(context, resource, objects);
        // The context must be an Activity, since its inflater is taken by a cast; any other
        // Context fails here with a ClassCastException.
        layoutInflater= ((Activity) context).getLayoutInflater();
        list=objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RobotViewCache robotViewCache;
        if (convertView==null){
            convertView=layoutInflater.inflate(R.layout.robot_list_item_view,null);
            robotViewCache=new RobotViewCache(convertView);
            convertView.setTag(robotViewCache);
        }else{
            robotViewCache=(RobotViewCache)convertView.getTag();
        }
        // Rows are recycled, so both text fields are set on every call to overwrite values left
        // over from an earlier position.
        RobotModel m=list.get(position);
        robotViewCache.name.setText(m.name);
        robotViewCache.content.setText(m.Content);
        return convertView;
    }
}
