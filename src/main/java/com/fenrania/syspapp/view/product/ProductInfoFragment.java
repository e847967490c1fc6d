/*
 * Shows a cable product picker. The user walks a product tree through five cascading wheels
 * (series, voltage, structure, type, spec), sees the unit and tax price of the current leaf, and
 * adds a metered line to the option order kept by ProductService's static methods, which also
 * supply every total shown. onAttach must set _context before onCreateView. onCreateView builds
 * the views and starts getAllProductInfo, whose server or product.txt result fills the series
 * wheel. subJoinWheel then fills the lower wheels and installs the cascade listeners, and each
 * wheel change calls getUserPrice to refresh the two price labels.
 */
package com.fenrania.syspapp.view.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.common.FileUtil;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.AllProductInfoModel;
import com.fenrania.syspapp.model.OrderModel;
import com.fenrania.syspapp.model.ProductLevelModel;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.model.UserPriceModel;
import com.fenrania.syspapp.service.ProductService;
import com.fenrania.syspapp.view.product.Adapter.OrderListAdapter;
import com.fenrania.syspapp.view.product.Adapter.ProductWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductInfoFragment extends Fragment {

    /**
     * Declared in a different order from the tree. Top-down the tree runs series, voltage
     * (volWheel), structure (structWheel), type (typeWheel), spec (specWheel), and each wheel
     * holds the children of the item selected in the wheel above it.
     */
    private WheelView seriseWheel, specWheel, typeWheel, structWheel, volWheel;
    private ProductWheelAdapter seriseAdapter, specAdapter, typeAdapter, structAdapter, volAdapter;
    /**
     * Only wheellist is created here. It holds the top level of the product tree and is refilled
     * in place on each load.
     */
    private List<ProductLevelModel> seriseList, specList, typeList, structList, volList, wheellist = new ArrayList<>();
    /**
     * Set in onAttach and used for HTTP calls, toasts and the file cache, so it must be set before
     * onCreateView runs.
     */
    private Context _context;
    private View _rootView;
    private Button saveOrderBtn, addToOptionBtn;
    private OrderListAdapter optionOrderAdapter;
    private ListView optionListView;
    private EditText etMeters;
    private View taxpriceView, priceView,ll_meter;
    private TextView taxpriceTV, priceTV, totalPriceTV, totalWeightTV, toolPriceView, cableTotalPrice;
    /**
     * Starts true, so added lines take the tax price until the plain-price panel is tapped.
     */
    private boolean istax = true;
    private ImageView toolCheckBoxIV;


    public ProductInfoFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because initWheel and every findViewById below look views up in
        // _rootView.
        _rootView = inflater.inflate(R.layout.fragment_product_info, container, false);
        // Each wheel starts with a single placeholder item until getAllProductInfo supplies the
        // real tree.
        seriseWheel = initWheel(R.id.wheelview_serise, seriseAdapter);
        specWheel = initWheel(R.id.wheelview_spec, specAdapter);
        typeWheel = initWheel(R.id.wheelview_type, typeAdapter);
        structWheel = initWheel(R.id.wheelview_struct, structAdapter);
        volWheel = initWheel(R.id.wheelview_vol, volAdapter);
        // subJoinWheel sets this wheel's listener again once the product tree has loaded, so this
        // empty one covers only the time before that.
        specWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });
        // Only starts the request; the wheels are filled later in its callback.
        getAllProductInfo();
        etMeters = (EditText) _rootView.findViewById(R.id.input_productinfo_meters);
        saveOrderBtn = (Button) _rootView.findViewById(R.id.productinfo_saveorder_btn);
        saveOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm screen opens only when ProductService holds at least one option
                // line.
                if (ProductService.getOptionOrder().size() > 0) {
                    startActivity(new Intent(_context, ComfirmOrderActivity.class));
                } else {
                    Toast.makeText(_context, "请选择产品", Toast.LENGTH_SHORT).show();
                }
            }
        });

        addToOptionBtn = (Button) _rootView.findViewById(R.id.productinfo_optionorder_btn);
        addToOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty meter text adds nothing and shows a toast instead.
                if (!etMeters.getText().toString().isEmpty()) {
                    final OrderModel m = new OrderModel();
                    m.meters = Integer.parseInt(etMeters.getText().toString());
                    // The tax choice is copied into the line now, so tapping the other price panel
                    // while the request runs does not change which price this line gets.
                    m.istax = istax;
                    // The product id comes from the spec wheel, the leaf level, while the voltage
                    // comes from volWheel two levels above the structure level.
                    m.productId = ((ProductLevelModel) specWheel.getSelectionItem()).id;
                    m.productType = ((ProductLevelModel) typeWheel.getSelectionItem()).name;
                    m.specName = ((ProductLevelModel) specWheel.getSelectionItem()).name;
                    m.supportVoltage = ((ProductLevelModel) volWheel.getSelectionItem()).name;
                    //点击添加
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("productType", m.productType);
                    map.put("specName", m.specName);
                    map.put("voltage", m.supportVoltage);
                    map.put("meters", m.meters);
                    // Unlike getUserPrice, this request also sends the meter count, and the answer
                    // sets the line's weight and price.
                    HttpHelper.Get(_context,"/product/getuserprice", map,
                            new HttpUtils.IHttpListener<ResultData<UserPriceModel>>() {
                                @Override
                                public void Success(ResultData<UserPriceModel> rep) {
                                    // A non-zero Code or a missing Result shows the server Message
                                    // and adds nothing.
                                    if (rep.Code == 0 && rep.Result != null) {
                                        final UserPriceModel m2 = rep.Result;
                                        if (m2 != null) {
                                            m.weight = m2.weight;
                                            // Uses the tax flag captured at click time: true takes
                                            // taxprice, false takes price.
                                            if (m.istax) {
                                                m.price = m2.taxprice;
                                            } else {
                                                m.price = m2.price;
                                            }
                                            // The line is added to ProductService first, then the
                                            // adapter built over ProductService.getOptionOrder()
                                            // is told to redraw, and the four totals are read back
                                            // from ProductService.
                                            ProductService.AddToOptionOrder(m);
                                            optionOrderAdapter.notifyDataSetChanged();
                                            //更新工具价格显式
                                            toolPriceView.setText("￥" + String.valueOf(ProductService.getToolPrice()));
                                            //更新产品总价格显式
                                            totalPriceTV.setText("￥" + String.valueOf(ProductService.getTotalPrice()));
                                            cableTotalPrice.setText("￥" + String.valueOf(ProductService.getCableTotalPrice()));
                                            totalWeightTV.setText(String.valueOf(ProductService.getTotalWeight()) + "Kg");
                                        } else {
                                            Toast.makeText(_context, "异常", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void Error() {
                                    // On a network error the line is not added; only the error
                                    // toast is shown.
                                    ProductService.getUserPriceFromCache();
                                    Toast.makeText(_context, R.string.httpError, Toast.LENGTH_SHORT).show();
                                }
                            }, new TypeToken<ResultData<UserPriceModel>>() {
                            }.getType());
                } else {
                    Toast.makeText(_context, "请输入米数", Toast.LENGTH_SHORT).show();
                }

            }
        });
        optionListView = (ListView) _rootView.findViewById(R.id.optionOrder_listView);
        // When a row changes totals, the adapter calls computePrice here, which posts message 111
        // to myHandler instead of updating the labels directly.
        optionOrderAdapter = new OrderListAdapter(_context, ProductService.getOptionOrder(), 0, new OrderListAdapter.IOrderAdapterInterface() {
            @Override
            public void computePrice() {
                // The what value only has to match the case in myHandler.handleMessage.
                Message message = new Message();
                message.what = 111;
                myHandler.sendMessage(message);
            }
        });
        optionListView.setAdapter(optionOrderAdapter);
        taxpriceView = _rootView.findViewById(R.id.productinfo_taxprice_ll);
        priceView = _rootView.findViewById(R.id.productinfo_price_ll);
        // The two price panels act as a pair: tapping one highlights it, clears the other's
        // background and sets istax, which only affects lines added afterwards.
        taxpriceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taxpriceView.setBackgroundResource(R.drawable.corners_bg_darkblue);
                priceView.setBackgroundResource(0);
                istax = true;
            }
        });


        // Selects the plain price for later lines, the opposite of the tax panel above.
        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceView.setBackgroundResource(R.drawable.corners_bg_darkblue);
                taxpriceView.setBackgroundResource(0);
                istax = false;

            }
        });
        taxpriceTV = (TextView) _rootView.findViewById(R.id.productinfo_taxprice_tv);
        priceTV = (TextView) _rootView.findViewById(R.id.productinfo_price_tv);
        cableTotalPrice = (TextView) _rootView.findViewById(R.id.producinfo_cable_totalprice);
        // The initial texts show whatever ProductService already holds, which can include lines
        // added earlier.
        cableTotalPrice.setText("￥" + String.valueOf(ProductService.getCableTotalPrice()));

        toolCheckBoxIV = (ImageView) _rootView.findViewById(R.id.productinfo_tool_checkbox);

        toolCheckBoxIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the tool flag in ProductService and shows the checked icon only while it
                // is true.
                ProductService.setNeedTool(!ProductService.getNeedTool());
                if (ProductService.getNeedTool()) {
                    toolCheckBoxIV.setImageResource(R.drawable.productinfo_tool_checked_icon);
                } else {
                    toolCheckBoxIV.setImageResource(0);
                }
                // Only the total is refreshed here; the tool price label changes when a line is
                // added or computePrice runs.
                totalPriceTV.setText("￥" + String.valueOf(ProductService.getTotalPrice()));
            }
        });
        toolPriceView = (TextView) _rootView.findViewById(R.id.producinfo_toolprice);
        toolPriceView.setText("￥" + String.valueOf(ProductService.getToolPrice()));

        totalWeightTV = (TextView) _rootView.findViewById(R.id.producinfo_totalWeight);
        totalWeightTV.setText(String.valueOf(ProductService.getTotalWeight()) + "Kg");
        totalPriceTV = (TextView) _rootView.findViewById(R.id.producinfo_totalprice);
        totalPriceTV.setText("￥" + String.valueOf(ProductService.getTotalPrice()));
        ll_meter=_rootView.findViewById(R.id.ll_meter);
        ll_meter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the meter row moves focus to the meter input.
                etMeters.requestFocus();
            }
        });
        return _rootView;
    }

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * built the fragment, after the adapter's call has returned.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 111 is the only code handled, posted by the option-order adapter's computePrice
                // callback.
                case 111:
                    computePrice();
                    break;
            }
        }
    };

    /**
     * Rereads all four totals from ProductService: cable, tool, overall price and weight.
     */
    public void computePrice() {
        cableTotalPrice.setText("￥" + String.valueOf(ProductService.getCableTotalPrice()));
        toolPriceView.setText("￥" + String.valueOf(ProductService.getToolPrice()));
        totalPriceTV.setText("￥" + String.valueOf(ProductService.getTotalPrice()));
        totalWeightTV.setText(String.valueOf(ProductService.getTotalWeight()) + "Kg");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Sets up the wheel with id in _rootView: five visible rows, the Holo skin, transparent
     * background and white selection colours. It seeds the wheel with one placeholder
     * ProductLevelModel so getSelectionItem has an item before data arrives.
     */
    private WheelView initWheel(int id, ProductWheelAdapter adapter) {
        WheelView wheelView = (WheelView) _rootView.findViewById(id);
        wheelView.setWheelSize(5);
        adapter = new ProductWheelAdapter(_context);
        wheelView.setWheelAdapter(adapter);

        wheelView.setSkin(WheelView.Skin.Holo);
        List<ProductLevelModel> l = new ArrayList<>();
        ProductLevelModel m = new ProductLevelModel();
        m.name = "";
        l.add(m);
        // The single placeholder item stands in for the data until setWheelData is called again
        // with the product tree.
        wheelView.setWheelData(l);
        WheelView.WheelViewStyle style = wheelView.getStyle();
        style.textColor = getResources().getColor(R.color.productinfo_wheel_textcolor);
        style.selectedTextColor = getResources().getColor(R.color.white);
        style.holoBorderColor = getResources().getColor(R.color.white);
        style.backgroundColor = Color.TRANSPARENT;
        // The style is applied here; the text size is set on the same style object after this
        // call.
        wheelView.setStyle(style);
        style.textSize = 16;
        return wheelView;
    }

    /**
     * Loads the product tree from /product/allproduct with version 1. On success it fills the
     * wheels and writes the whole response as JSON to product.txt; on a network error it rebuilds
     * the wheels from that file.
     */
    private void getAllProductInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("version", 1);
        HttpHelper.Get(_context,"/product/allproduct", map,
                new HttpUtils.IHttpListener<ResultData<AllProductInfoModel>>() {
                    @Override
                    public void Success(ResultData<AllProductInfoModel> rep) {
                        // A non-zero Code or missing list leaves the wheels as they are, without
                        // falling back to the cache.
                        if (rep.Code == 0 && rep.Result != null && rep.Result.list != null) {
                            // a recreated view loads again, so the list is refilled, not appended to
                            wheellist.clear();
                            wheellist.addAll(rep.Result.list);
                            // seriseList and wheellist are the same list object, not a copy.
                            seriseList = wheellist;
                            seriseWheel.setWheelData(seriseList);

                            // Runs after the series wheel has its data, because subJoinWheel reads
                            // that wheel's selection to fill the levels below.
                            subJoinWheel();
                            Gson gson = new Gson();
                            try {
                                // The whole ResultData is stored, so the Error branch and
                                // getPriceFromCache can parse it back with the same TypeToken.
                                FileUtil.save(_context, "product.txt", gson.toJson(rep));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void Error() {
                        // Falls back to the cached copy of the last good response.
                        Gson gson = new Gson();
                        String res = "";
                        try {
                            // Both reads share one try. If product.txt fails, res stays empty and
                            // the error toast follows. If only time.txt fails, res is kept but the
                            // cache toast is skipped.
                            res = FileUtil.read(_context, "product.txt");
                            String time = FileUtil.read(_context, "time.txt");
                            Toast.makeText(_context, "正在加载缓存，缓存时间：" + time, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Nothing was read from the cache, so the wheels stay empty and only the
                        // HTTP error toast shows.
                        if (res.isEmpty()) {
                            Toast.makeText(_context, R.string.httpError, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // Parsed with the same type that Success stored, then handled exactly
                            // as a live response.
                            ResultData<AllProductInfoModel> rep = gson.fromJson(res, new TypeToken<ResultData<AllProductInfoModel>>() {
                            }.getType());
                            if (rep.Code == 0 && rep.Result != null && rep.Result.list != null) {
                                wheellist.clear();
                                wheellist.addAll(rep.Result.list);
                                seriseList = wheellist;
                                seriseWheel.setWheelData(seriseList);

                                subJoinWheel();
                            }
                        }
                    }
                }, new TypeToken<ResultData<AllProductInfoModel>>() {
                }.getType());


    }

    /**
     * Looks up a spec leaf in the cached product tree. It returns null when the file is empty or
     * unreadable (after a toast), when Code is non-zero, or when nothing matches. The first match
     * in list order wins.
     */
    private ProductLevelModel getPriceFromCache(String specName, String voltage, String pdType) {
        Gson gson = new Gson();
        String res = "";
        try {
            res = FileUtil.read(_context, "product.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res.isEmpty()) {
            Toast.makeText(_context, R.string.httpError, Toast.LENGTH_SHORT).show();
        } else {
            ResultData<AllProductInfoModel> rep = gson.fromJson(res, new TypeToken<ResultData<AllProductInfoModel>>() {
            }.getType());
            // Only Code is checked here; Result and its list are read without null checks.
            if (rep.Code == 0) {
                for (ProductLevelModel l1 : rep.Result.list) {
                    for (ProductLevelModel l2 : l1.children) {
                        // The second level must equal the voltage exactly, because compareTo
                        // returns 0 only for equal strings.
                        if (l2.name.compareTo(voltage) == 0) {
                            // The structure level is not filtered, so a type and spec found under
                            // any structure of that voltage matches.
                            for (ProductLevelModel l3 : l2.children) {
                                for (ProductLevelModel l4 : l3.children) {
                                    if (l4.name.compareTo(pdType) == 0) {
                                        for (ProductLevelModel l5 : l4.children) {
                                            if (l5.name.compareTo(specName) == 0) {
                                                return l5;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no match was found.
        return null;
    }

    /**
     * Fetches the unit and tax price for one type, spec and voltage and shows them in the two
     * price labels. Unlike the add-to-order request, no meters are sent.
     */
    private void getUserPrice(final String pdtype, final String specName, final String voltage) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("productType", pdtype);
        map.put("specName", specName);
        map.put("voltage", voltage);
        HttpHelper.Get(_context,"/product/getuserprice", map,
                new HttpUtils.IHttpListener<ResultData<UserPriceModel>>() {
                    @Override
                    public void Success(ResultData<UserPriceModel> rep) {
                        // A successful call shows both prices; any non-zero Code or missing Result
                        // shows 0 in both labels.
                        if (rep.Code == 0 && rep.Result != null) {
                            //返回单价model
                            priceTV.setText(String.valueOf(rep.Result.price));
                            taxpriceTV.setText(String.valueOf(rep.Result.taxprice));
                        } else {
                            // Both labels are set to 0 together, so neither keeps the price of the
                            // previous selection.
                            priceTV.setText("0");
                            taxpriceTV.setText("0");
                        }
                    }

                    @Override
                    public void Error() {
                        //获取本地缓存的价格
                        ProductLevelModel m = getPriceFromCache(specName, voltage, pdtype);
                        if (m != null) {
                            priceTV.setText(String.valueOf(m.price));
                            taxpriceTV.setText(String.valueOf(m.taxprice));
                        }
                    }
                }, new TypeToken<ResultData<UserPriceModel>>() {
                }.getType());
    }

    /**
     * Fills volWheel, structWheel, typeWheel and specWheel from the current selection chain, then
     * installs one listener per wheel. Each listener refills only the wheels below it and requests
     * the price for the new combination.
     */
    private void subJoinWheel() {
        // Top-down order matters: each line reads the selection of the wheel filled just before
        // it.
        volWheel.setWheelData(((ProductLevelModel) seriseWheel.getSelectionItem()).children);
        structWheel.setWheelData(((ProductLevelModel) volWheel.getSelectionItem()).children);
        typeWheel.setWheelData(((ProductLevelModel) structWheel.getSelectionItem()).children);
        specWheel.setWheelData(((ProductLevelModel) typeWheel.getSelectionItem()).children);
        // The listeners below do not read the selection of the wheels they refill. They take the
        // first child at each level (get(0)), which is the item those wheels show after being
        // refilled.
        seriseWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // data is the voltage list of the chosen series.
                List<ProductLevelModel> data = ((ProductLevelModel) seriseWheel.getSelectionItem()).children;
                volWheel.setWheelData(data);
                structWheel.setWheelData(data.get(0).children);
                typeWheel.setWheelData(data.get(0).children.get(0).children);
                specWheel.setWheelData(data.get(0).children.get(0).children.get(0).children);
                // Arguments are type, spec, voltage. For a new series they become the first type
                // under the first structure of the first voltage, its first spec, and that first
                // voltage's name.
                getUserPrice(data.get(0).children.get(0).children.get(0).name,
                        data.get(0).children.get(0).children.get(0).children.get(0).name, data.get(0).name);
            }
        });
        // A new voltage refills structure, type and spec from their first entries and prices the
        // first type and spec under the selected voltage.
        volWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                List<ProductLevelModel> data = ((ProductLevelModel) volWheel.getSelectionItem()).children;
                structWheel.setWheelData(data);
                typeWheel.setWheelData(data.get(0).children);
                specWheel.setWheelData(data.get(0).children.get(0).children);
                getUserPrice(data.get(0).children.get(0).name,
                        data.get(0).children.get(0).children.get(0).name, ((ProductLevelModel) volWheel.getSelectionItem()).name);
            }
        });
        // A new structure refills type and spec and keeps the voltage read from volWheel.
        structWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                List<ProductLevelModel> data = ((ProductLevelModel) structWheel.getSelectionItem()).children;
                typeWheel.setWheelData(data);
                specWheel.setWheelData(data.get(0).children);
                getUserPrice(data.get(0).name,
                        data.get(0).children.get(0).name, ((ProductLevelModel) volWheel.getSelectionItem()).name);
            }
        });
        // A new type refills only the spec wheel and prices that type with its first spec.
        typeWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                List<ProductLevelModel> data = ((ProductLevelModel) typeWheel.getSelectionItem()).children;
                specWheel.setWheelData(data);
                getUserPrice(((ProductLevelModel) typeWheel.getSelectionItem()).name,
                        ((ProductLevelModel) typeWheel.getSelectionItem()).children.get(0).name, ((ProductLevelModel) volWheel.getSelectionItem()).name);
            }
        });
        // A spec change refills nothing; it only reprices the current type, spec and voltage.
        specWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                getUserPrice(((ProductLevelModel) typeWheel.getSelectionItem()).name,
                        ((ProductLevelModel) specWheel.getSelectionItem()).name, ((ProductLevelModel) volWheel.getSelectionItem()).name);
            }
        });
        //按当前选中项完成一次价格更新
        getUserPrice(((ProductLevelModel) typeWheel.getSelectionItem()).name,
                ((ProductLevelModel) specWheel.getSelectionItem()).name,
                ((ProductLevelModel) volWheel.getSelectionItem()).name);
    }

    /**
     * Redraws the option list from ProductService, clears the tool icon and meter input, and
     * recomputes all totals. It can be called when the order has changed outside this screen, as
     * long as onCreateView has created the views.
     */
    public void reBindData() {
        optionOrderAdapter.notifyDataSetChanged();
        toolCheckBoxIV.setImageResource(0);
        etMeters.setText("");
        computePrice();
    }

}
