/*
 * Lists the product series from the server in a ListView through SeriesAdapter, loading them once
 * when the view is set up.
 */
package com.fenrania.syspapp.view.commonInfo;

import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.common.Consts;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.CommonInfoSeriesModel;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.view.BaseActivity;
import com.fenrania.syspapp.view.commonInfo.Adapter.SeriesAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonSeriseActivity extends BaseActivity
{

    private ListView listView;

    private List<CommonInfoSeriesModel> listData;

    private SeriesAdapter adapter;

    /**
     * Passes the layout to BaseActivity; setupView looks up R.id.listview, which is expected in
     * that layout.
     */
    public CommonSeriseActivity()
    {
        super(R.layout.activity_common_serise);
    }

    @Override
    protected void setupView()
    {
        listView = (ListView) findViewById(R.id.listview);
        // The adapter keeps this list, so the response is added to it in place before notifying.
        listData = new ArrayList<CommonInfoSeriesModel>();

        adapter = new SeriesAdapter(_context, 0, listData);
        listView.setAdapter(adapter);


        HashMap<String, Object> map = new HashMap<>();
        HttpHelper.Get(_context, Consts.URL_product_getCommonType, map,
                new HttpUtils.IHttpListener<ResultData<List<CommonInfoSeriesModel>>>()
                {
                    @Override
                    public void Success(ResultData<List<CommonInfoSeriesModel>> rep)
                    {
                        // Any non-null Result is shown regardless of Code; a null Result leaves
                        // the list empty.
                        if (rep.Result != null)
                        {
                            listData.addAll(rep.Result);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // A failed request leaves the list empty and shows no message.
                    @Override
                    public void Error()
                    {

                    }
                }, new TypeToken<ResultData<List<CommonInfoSeriesModel>>>()
                {
                }.getType());
    }
}
