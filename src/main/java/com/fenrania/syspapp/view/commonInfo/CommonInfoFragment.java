/*
 * Shows a price table for a product series: the series name, a row of type tabs and a list of spec
 * rows whose price columns follow the chosen type. Loading is a chain of callbacks: the series
 * list, then that series' types, which build the tabs and ask for specs, then a price request
 * whose result fills listData for CommonInfoPriceAdapter. A left drawer lists series by name and
 * restarts the chain from the type request for the one picked. Each failed request falls back to
 * commoninfo.txt, parsed as a series list in which each series carries its types, specs and
 * prices.
 */
package com.fenrania.syspapp.view.commonInfo;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.common.Consts;
import com.fenrania.syspapp.common.DensityUtil;
import com.fenrania.syspapp.common.FileUtil;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.CommonInfoPriceModel;
import com.fenrania.syspapp.model.CommonInfoSeriesModel;
import com.fenrania.syspapp.model.CommonInfoSpecModel;
import com.fenrania.syspapp.model.CommonInfoTypeModel;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.service.UserService;
import com.fenrania.syspapp.view.commonInfo.Adapter.CommonInfoPriceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonInfoFragment extends Fragment
{

    private View rootView;

    /**
     * Row data shared with the adapter, which is built on this list; setPriceData clears and
     * refills this same list before handing it to the adapter again.
     */
    private List<CommonInfoPriceModel> listData = new ArrayList<CommonInfoPriceModel>();

    /**
     * Type tabs of the current series; it starts empty for the adapter and is replaced wholesale
     * by setTypeData, which also passes the new list to the adapter.
     */
    private List<CommonInfoTypeModel> types = new ArrayList<CommonInfoTypeModel>();

    /**
     * Series known to the fragment; getProductTypeByCommonId searches it by id to set voltage and
     * currentSeries, and the drawer click reads it by row position.
     */
    private List<CommonInfoSeriesModel> series = new ArrayList<CommonInfoSeriesModel>();

    /**
     * Series names shown in the drawer; an empty list means the drawer has not been filled yet,
     * which onDrawerOpened uses to call getCommonSeries.
     */
    private List<String> drawListData = new ArrayList<>();

    /**
     * Set in onAttach, which runs before onCreateView, and used by every adapter, request, toast
     * and resource lookup below.
     */
    private Context _context;

    /**
     * The tab currently drawn as selected; a tab click resets its look before the clicked tab
     * takes its place.
     */
    private TextView selectedView;

    private CommonInfoPriceAdapter adapter;

    private TextView seriesView;

    private DrawerLayout mDrawerLayout;

    private ListView listView;

    private ListView seriesListView;

    private LinearLayout typeView;

    private TextView type2, type3, type4;

    private ArrayAdapter seriesAdapter;

    /**
     * Voltage of the series last matched by id, copied in getProductTypeByCommonId.
     */
    public String voltage;

    /**
     * Series last matched by id; setTypeData shows its name, so it has to be set before the types
     * arrive.
     */
    private CommonInfoSeriesModel currentSeries;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_common_info, container, false);
        typeView = (LinearLayout) rootView.findViewById(R.id.typelist);

        type2 = (TextView) rootView.findViewById(R.id.type2);
        type3 = (TextView) rootView.findViewById(R.id.type3);
        type4 = (TextView) rootView.findViewById(R.id.type4);
        listView = (ListView) rootView.findViewById(R.id.listview);

        // The adapter holds listData and the current types; _context is already set here because
        // onAttach precedes onCreateView.
        adapter = new CommonInfoPriceAdapter(_context, 0, listData, types);
        listView.setAdapter(adapter);

        seriesView = (TextView) rootView.findViewById(R.id.series);

        // mDrawerLayout is assigned further down, which is enough because this listener reads it
        // only when clicked, after this method has returned.
        seriesView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        mDrawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        // Drawer rows are bound to drawListData, so adding names there and calling
        // notifyDataSetChanged is how the drawer fills.
        seriesAdapter = new ArrayAdapter<String>(_context, R.layout.common_serise_list_item_view, drawListData);
        seriesListView = (ListView) rootView.findViewById(R.id.drawer_list);
        seriesListView.setAdapter(seriesAdapter);

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener()
        {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {

            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                // load the series list lazily the first time the drawer opens
                if (drawListData.size() == 0)
                {
                    getCommonSeries();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {

            }

            @Override
            public void onDrawerStateChanged(int newState)
            {

            }
        });

        // Picking a series closes the drawer and reloads types, specs and prices for it; the row
        // position is used as an index into series.
        seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l)
            {
                mDrawerLayout.closeDrawer(Gravity.LEFT);

                getProductTypeByCommonId(series.get(i).id);
            }
        });
        // Starts the load chain for the first series as soon as the view exists.
        getCommonSeriesAndType();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        _context = context;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Replaces series with the server list and selects its first entry. A refusal or an empty list
     * changes nothing and is reported.
     */
    private void getCommonSeriesAndType()
    {
        HashMap<String, Object> map = new HashMap<>();
        // The series request takes no parameters, so the map stays empty.
        HttpHelper.Get(_context, Consts.URL_product_getCommonType, map, new HttpUtils.IHttpListener<ResultData<List<CommonInfoSeriesModel>>>()
        {
            @Override
            public void Success(ResultData<List<CommonInfoSeriesModel>> rep)
            {
                if (rep.Code != 0 || rep.Result == null || rep.Result.isEmpty())
                {
                    Toast.makeText(_context, "未查询到相关数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clears the old list, then points series at the server list, so later id lookups
                // search the new list.
                series.clear();
                series = rep.Result;

                // The first series is shown and loaded by default; the empty check above
                // guarantees index 0 exists.
                CommonInfoSeriesModel first = series.get(0);
                seriesView.setText(first.name);
                getProductTypeByCommonId(first.id);
            }

            @Override
            public void Error()
            {
                // fall back to the cached data when the request fails
                Gson gson = new Gson();
                String res = "";
                try
                {
                    // If reading commoninfo.txt throws, res stays empty and the check below
                    // reports a network error; time.txt supplies the text shown as the cache time.
                    res = FileUtil.read(_context, "commoninfo.txt");
                    String time = FileUtil.read(_context, "time.txt");
                    Toast.makeText(_context, "正在加载缓存，缓存时间：" + time, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (res.isEmpty())
                {
                    Toast.makeText(_context, R.string.httpError, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The cache has the same shape as the series response, so it is parsed with
                    // the same type token.
                    ResultData<List<CommonInfoSeriesModel>> rep = gson.fromJson(res, new TypeToken<ResultData<List<CommonInfoSeriesModel>>>()
                    {
                    }.getType());

                    series.clear();
                    series = rep.Result;

                    CommonInfoSeriesModel first = series.get(0);
                    seriesView.setText(first.name);
                    getProductTypeByCommonId(first.id);
                }
            }
        }, new TypeToken<ResultData<List<CommonInfoSeriesModel>>>()
        {
        }.getType());
    }

    /**
     * Fills the drawer by appending each series from the server, or from the cache when the
     * request fails, to series and its name to drawListData, then refreshing the drawer list. A
     * nonzero Code, a null Result or an empty list leaves drawListData empty, so the next drawer
     * opening asks again.
     */
    private void getCommonSeries()
    {
        HashMap<String, Object> map = new HashMap<>();
        HttpHelper.Get(_context, Consts.URL_product_getCommonType, map, new HttpUtils.IHttpListener<ResultData<List<CommonInfoSeriesModel>>>()
        {
            @Override
            public void Success(ResultData<List<CommonInfoSeriesModel>> rep)
            {
                if (rep.Code != 0 || rep.Result == null)
                {
                    return;
                }
                series.addAll(rep.Result);

                for (CommonInfoSeriesModel m : rep.Result)
                {
                    drawListData.add(m.name);
                }

                seriesAdapter.notifyDataSetChanged();
            }

            @Override
            public void Error()
            {
                Gson gson = new Gson();
                String res = "";
                try
                {
                    res = FileUtil.read(_context, "commoninfo.txt");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (res.isEmpty())
                {
                    Toast.makeText(_context, R.string.httpError, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    ResultData<List<CommonInfoSeriesModel>> rep = gson.fromJson(res, new TypeToken<ResultData<List<CommonInfoSeriesModel>>>()
                    {
                    }.getType());

                    // The cached list is used only when its Code is 0.
                    if (rep.Code == 0)
                    {
                        series.addAll(rep.Result);

                        for (CommonInfoSeriesModel m : rep.Result)
                        {
                            drawListData.add(m.name);
                        }

                        seriesAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new TypeToken<ResultData<List<CommonInfoSeriesModel>>>()
        {
        }.getType());
    }

    /**
     * Replaces the type tabs with one TextView per entry in typeList and resets the header columns
     * to the first three types, then requests the specs of commonId. It reads currentSeries.name,
     * so getProductTypeByCommonId must have set currentSeries first. An empty typeList leaves no
     * tabs, hides type3 and type4 and leaves type2's text as it was.
     */
    private void setTypeData(List<CommonInfoTypeModel> typeList, final int commonId)
    {

        seriesView.setText(currentSeries.name);

        // Old tabs are removed first so a series change does not stack tabs from two series.
        typeView.removeAllViews();

        // From here types and typeList are the same list, so the click handlers read the same
        // entries by index.
        types = typeList;

        adapter.setTypes(types);

        final int size = types.size();
        for (int i = 0; i < size; i++)
        {
            final CommonInfoTypeModel item = typeList.get(i);

            final TextView txtView = new TextView(_context);
            txtView.setText(item.productType);
            // the fragment may be detached by the time the types arrive, so the resources come from
            // the context
            txtView.setTextColor(_context.getResources().getColor(R.color.colorPrimaryDarkBlue));
            txtView.setTextSize(13);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                txtView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            }

            txtView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtView.setLayoutParams(lp);

            // The first tab starts selected, matching the header set below, which starts at type
            // 0.
            if (i == 0)
            {
                txtView.setBackgroundResource(R.drawable.commoninfo_left_corner);
                txtView.setTextColor(_context.getResources().getColor(R.color.white));
                selectedView = txtView;
            }

            // Each handler keeps its own tab index, along with the tab count captured at build
            // time.
            final int finalI = i;
            txtView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The previous tab is unselected before the clicked one is restyled.
                    selectedView.setBackgroundResource(0);
                    selectedView.setTextColor(getResources().getColor(R.color.colorPrimaryDarkBlue));

                    selectedView = (TextView) view;
                    // The first and last tabs get rounded-corner backgrounds and middle tabs a
                    // plain color; setting a drawable background can replace a view's padding, so
                    // the 20/7 dp padding is applied again for the two end tabs.
                    if (finalI == 0)
                    {
                        selectedView.setBackgroundResource(R.drawable.commoninfo_left_corner);
                        selectedView.setTextColor(getResources().getColor(R.color.white));
                        selectedView.setPadding(DensityUtil.dip2px(_context, 20), DensityUtil.dip2px(_context, 7), DensityUtil.dip2px(_context, 20), DensityUtil.dip2px(_context, 7));
                    }
                    else if (finalI == size - 1)
                    {
                        selectedView.setBackgroundResource(R.drawable.commoninfo_right_corner);
                        selectedView.setTextColor(getResources().getColor(R.color.white));
                        selectedView.setPadding(DensityUtil.dip2px(_context, 20), DensityUtil.dip2px(_context, 7), DensityUtil.dip2px(_context, 20), DensityUtil.dip2px(_context, 7));
                    }
                    else
                    {
                        selectedView.setBackgroundResource(R.color.colorPrimaryDarkBlue);
                        selectedView.setTextColor(getResources().getColor(R.color.white));
                    }

                    // the header columns start at the selected type and wrap around
                    if (size > 0)
                    {
                        type2.setText(item.productType);
                    }
                    // p equals size here because types is typeList. With 4 types and the last tab
                    // clicked (index 3), type2 shows type 3, type3 shows (3+1)%4 = type 0 and
                    // type4 shows (3+2)%4 = type 1.
                    int p = types.size();
                    if (size > 1)
                    {
                        type3.setVisibility(View.VISIBLE);
                        type3.setText(types.get((finalI + 1) % p).productType);
                    }
                    else
                    {
                        type3.setVisibility(View.GONE);
                    }
                    if (size > 2)
                    {
                        type4.setVisibility(View.VISIBLE);
                        type4.setText(types.get((finalI + 2) % p).productType);
                    }
                    else
                    {
                        type4.setVisibility(View.GONE);
                    }

                    // Hands the clicked index to the adapter as order before the rows are redrawn.
                    adapter.order = finalI;
                    adapter.notifyDataSetChanged();
                }
            });

            // Every tab gets the same padding, 20 dp left and right and 7 dp top and bottom,
            // converted to pixels for the screen density.
            txtView.setPadding(DensityUtil.dip2px(_context, 20), DensityUtil.dip2px(_context, 7), DensityUtil.dip2px(_context, 20), DensityUtil.dip2px(_context, 7));

            typeView.addView(txtView);
        }

        // Header columns default to types 0, 1 and 2; with fewer than three types the unused
        // columns are hidden.
        if (size > 0)
        {
            type2.setText(types.get(0).productType);
        }
        if (size > 1)
        {
            type3.setVisibility(View.VISIBLE);
            type3.setText(types.get(1).productType);
        }
        else
        {
            type3.setVisibility(View.GONE);
        }
        if (size > 2)
        {
            type4.setVisibility(View.VISIBLE);
            type4.setText(types.get(2).productType);
        }
        else
        {
            type4.setVisibility(View.GONE);
        }

        // Specs are requested only after the tabs exist, so the price rows arrive against the new
        // type list.
        getProductSpecByCommonId(commonId);

    }

    /**
     * Looks up the series with commonId in series to set voltage and currentSeries, then requests
     * its types and passes them to setTypeData. If the id is not in series, both fields keep their
     * previous values. On failure the types come from the matching series in the cache file, and
     * no match leaves the screen unchanged.
     */
    private void getProductTypeByCommonId(final int commonId)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", commonId);

        for (CommonInfoSeriesModel item : series)
        {
            if (item.id == commonId)
            {
                voltage = item.voltage;
                currentSeries = item;
                break;
            }
        }

        HttpHelper.Get(_context, Consts.URL_product_getProductTypeByCommonId, map, new HttpUtils.IHttpListener<ResultData<List<CommonInfoTypeModel>>>()
        {
            @Override
            public void Success(ResultData<List<CommonInfoTypeModel>> rep)
            {
                if (rep.Code == 0 && rep.Result != null)
                {
                    setTypeData(rep.Result, commonId);
                }
                else
                {
                    Toast.makeText(_context, "未查询到相关数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Error()
            {
                Gson gson = new Gson();
                String res = "";
                try
                {
                    res = FileUtil.read(_context, "commoninfo.txt");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (res.isEmpty())
                {
                    Toast.makeText(_context, R.string.httpError, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The cache is a full series list rather than a type list, so it is parsed as
                    // series and the matching series' types are used.
                    ResultData<List<CommonInfoSeriesModel>> rep = gson.fromJson(res, new TypeToken<ResultData<List<CommonInfoSeriesModel>>>()
                    {
                    }.getType());

                    if (rep.Code == 0)
                    {
                        for (CommonInfoSeriesModel m : rep.Result)
                        {
                            if (m.id == commonId)
                            {
                                setTypeData(m.types, commonId);
                                break;
                            }
                        }
                    }
                }
            }
        }, new TypeToken<ResultData<List<CommonInfoTypeModel>>>()
        {
        }.getType());
    }

    /**
     * Builds one row per spec, with that spec's prices looked up by spec name. A spec missing
     * from prices gets null prices, and a null prices map leaves the table empty.
     */
    private void setPriceData(List<CommonInfoSpecModel> specs, HashMap<String, HashMap<String, String>> prices, int id)
    {
        listData.clear();

        if (prices != null)
        {
            for (CommonInfoSpecModel item : specs)
            {
                CommonInfoPriceModel m = new CommonInfoPriceModel();

                m.spec = item.specName;
                m.prices = prices.get(m.spec);

                listData.add(m);
            }

        }

        // The adapter gets the same listData it was built on, and order returns to 0 so prices
        // start at the first type, as the header does after setTypeData.
        adapter.setPrices(listData);
        adapter.order = 0;

        adapter.notifyDataSetChanged();

    }

    /**
     * Asks for the prices of the specs. The price request carries the user id.
     */
    private void setSpecData(final List<CommonInfoSpecModel> specs, final int id)
    {
        // id is the series id passed down the chain from getProductSpecByCommonId.
        HashMap<String, Object> map2 = new HashMap<>();
        map2.put("id", id);
        map2.put("userId", UserService.GetUserId(_context));
        HttpHelper.Get(_context, Consts.URL_product_getCommonProductPrice, map2, new HttpUtils.IHttpListener<ResultData<HashMap<String, HashMap<String, String>>>>()
        {
            @Override
            public void Success(ResultData<HashMap<String, HashMap<String, String>>> rep)
            {
                // A nonzero Code leaves the previous table in place.
                if (rep.Code == 0)
                {

                    setPriceData(specs, rep.Result, id);
                }

            }

            @Override
            public void Error()
            {
                Gson gson = new Gson();
                String res = "";
                try
                {
                    res = FileUtil.read(_context, "commoninfo.txt");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (res.isEmpty())
                {
                    Toast.makeText(_context, R.string.httpError, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // In the fallback, the cached series with this id supplies its own prices map,
                    // which setPriceData reads by spec name.
                    ResultData<List<CommonInfoSeriesModel>> data = gson.fromJson(res, new TypeToken<ResultData<List<CommonInfoSeriesModel>>>()
                    {
                    }.getType());

                    if (data.Code == 0)
                    {
                        for (CommonInfoSeriesModel model : data.Result)
                        {
                            if (model.id == id)
                            {
                                setPriceData(specs, model.prices, id);
                                break;
                            }
                        }
                    }
                }
            }
        }, new TypeToken<ResultData<HashMap<String, HashMap<String, String>>>>()
        {
        }.getType());

    }

    /**
     * Requests the specs of series id and hands them, with the same id, to setSpecData for the
     * price request. On failure the specs come from the matching cached series. A nonzero Code
     * from the server stops the chain there, leaving the old rows.
     */
    private void getProductSpecByCommonId(final int id)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        HttpHelper.Get(_context, Consts.URL_product_getProductSpecByCommonId, map, new HttpUtils.IHttpListener<ResultData<List<CommonInfoSpecModel>>>()
        {
            @Override
            public void Success(final ResultData<List<CommonInfoSpecModel>> rep)
            {
                if (rep.Code == 0)
                {
                    setSpecData(rep.Result, id);
                }
            }

            @Override
            public void Error()
            {
                Gson gson = new Gson();
                String res = "";
                try
                {
                    res = FileUtil.read(_context, "commoninfo.txt");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (res.isEmpty())
                {
                    Toast.makeText(_context, R.string.httpError, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    ResultData<List<CommonInfoSeriesModel>> rep = gson.fromJson(res, new TypeToken<ResultData<List<CommonInfoSeriesModel>>>()
                    {
                    }.getType());

                    if (rep.Code == 0)
                    {
                        for (CommonInfoSeriesModel m : rep.Result)
                        {
                            if (m.id == id)
                            {
                                setSpecData(m.specs, id);
                                break;
                            }
                        }
                    }
                }
            }
        }, new TypeToken<ResultData<List<CommonInfoSpecModel>>>()
        {
        }.getType());
    }

}
