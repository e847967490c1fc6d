/*
 * Shows stock for one spec, product type and voltage, taken from the intent extras that
 * CommonInfoPriceAdapter puts. setupView posts these three values to the stock endpoint. On
 * success the reply is kept in stockAll, the header counts are filled in, and the shared list is
 * loaded with the rows of the area whose city equals the user's city. The two area buttons then
 * reload that same list from stockAll, either the user's area or the factory, and show the list
 * panel, which stays hidden until one is pressed. Buying returns to MainActivity.
 */
package com.fenrania.syspapp.view.commonInfo;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.Consts;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.model.StockAllAreaModel;
import com.fenrania.syspapp.model.StockAreaModel;
import com.fenrania.syspapp.model.StockModel;
import com.fenrania.syspapp.service.UserService;
import com.fenrania.syspapp.view.BaseActivity;
import com.fenrania.syspapp.view.commonInfo.Adapter.StockAdapter;
import com.fenrania.syspapp.view.home.MainActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockActivity extends BaseActivity {
    /**
     * Backing list shared with StockAdapter; every refill clears or appends to this object and
     * never replaces it, so the adapter keeps seeing it.
     */
    private List<StockModel> list = new ArrayList<>();

    private ListView listView;
    private StockAdapter adapter;

    private String Voltage;
    private String productType;
    private String specName;

    private View currentAreaStock;
    private View shenyiStock;
    private TextView area;
    private TextView buy_btn;
    private TextView currentAreaStock_count;
    private TextView shenyiStock_count;
    private TextView otherAreaStock_count;
    private TextView txtTotalStock;
    private TextView stockTitle;

    private StockAllAreaModel stockAll;


    private View list_stock;

    /**
     * Passes the screen's layout resource to BaseActivity.
     */
    public StockActivity() {
        super(R.layout.activity_stock);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "库存查询", true);
        Intent intent = getIntent();
        // Keys match those CommonInfoPriceAdapter puts; a missing extra gives null.
        Voltage = intent.getStringExtra("Voltage");
        productType = intent.getStringExtra("productType");
        specName = intent.getStringExtra("specName");

        listView = (ListView) findViewById(R.id.listView);
        adapter = new StockAdapter(_context, 0, list);
        listView.setAdapter(adapter);
        currentAreaStock = findViewById(R.id.currentAreaStock);
        shenyiStock = findViewById(R.id.shenyiStock);
        currentAreaStock.setOnClickListener(new View.OnClickListener() {//本区库存
            @Override
            public void onClick(View v) {
                // nothing to show before the stock has arrived
                if (stockAll == null) {
                    return;
                }
                StockActivity.this.list_stock.setVisibility(View.VISIBLE);
                list.clear();
                // stockAll is assigned only in the request's Success callback.
                for (StockAreaModel item : stockAll.area
                        ) {
                    // Only the first area whose City matches the stored user's city is used; if
                    // none matches, the list stays empty. item.City must not be null for equals.
                    if (item.City.equals(UserService.GetUserInfo(_context).city)) {
                        list.addAll(item.Product);
                        break;
                    }
                }
                area.setText("所在地区");
                adapter.notifyDataSetChanged();
            }
        });
        shenyiStock.setOnClickListener(new View.OnClickListener() {//厂家库存
            @Override
            public void onClick(View v) {
                if (stockAll == null) {
                    return;
                }
                StockActivity.this.list_stock.setVisibility(View.VISIBLE);
                list.clear();
                // Factory rows replace whatever area rows were shown.
                list.addAll(stockAll.factory);
                adapter.notifyDataSetChanged();
                area.setText("厂家库存");
            }
        });

        HashMap<String, Object> map = new HashMap<>();
        map.put("productType", productType);
        map.put("Voltage", Voltage);
        map.put("specName", specName);
        // Post is given a TypeToken so the reply is parsed into a ResultData holding a
        // StockAllAreaModel.
        HttpHelper.Post(_context, Consts.URL_product_getRepertoryFront, map, new HttpUtils.IHttpListener<ResultData<StockAllAreaModel>>() {
            @Override
            public void Success(ResultData<StockAllAreaModel> rep) {
                // Stored before the null check, so the buttons stay inert when the reply has no
                // Result.
                stockAll = rep.Result;
                // a refusal, such as an ended session, carries no stock
                if (stockAll == null) {
                    return;
                }
                for (StockAreaModel item : stockAll.area
                        ) {
                    if (item.City.equals(UserService.GetUserInfo(_context).city)) {
                        // Fills the list with the user's area rows at once; they stay out of sight
                        // until a button shows list_stock.
                        list.addAll(item.Product);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                currentAreaStock_count = (TextView) findViewById(R.id.currentAreaStock_count);
                shenyiStock_count = (TextView) findViewById(R.id.shenyiStock_count);
                txtTotalStock = (TextView) findViewById(R.id.txtTotalStock);
                stockTitle = (TextView)findViewById(R.id.stockTitle);
                otherAreaStock_count = (TextView) findViewById(R.id.otherAreaStock_count);
                // Appending "" turns each count into a String for setText.
                txtTotalStock.setText(stockAll.totalStock + "");
                stockTitle.setText(productType+"     "+Voltage);
                currentAreaStock_count.setText(stockAll.areaStock + "");
                shenyiStock_count.setText(stockAll.factoryStock + "");
                otherAreaStock_count.setText(stockAll.otherStock + "");
            }

            @Override
            public void Error() {

            }
        }, new TypeToken<ResultData<StockAllAreaModel>>() {
        }.getType());

        area = (TextView) findViewById(R.id.area);
        list_stock = findViewById(R.id.list_stock);
        // Hidden here and shown only by the two area buttons, whether or not Success has already
        // run.
        list_stock.setVisibility(View.GONE);
        buy_btn = (TextView) findViewById(R.id.buy_btn);
        buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(_context, MainActivity.class);
                // MainActivity receives 2 under the "fragment" key.
                intent.putExtra("fragment", 2);
                startActivity(intent);
            }
        });
    }

    // Reads stock data from the bundled raw JSON resource
    public ResultData<StockAllAreaModel> getStock() {
        InputStream in;
        int lenght = 0;
        String result = "";
        try {
            in = getResources().openRawResource(R.raw.stocks);
            // available() is taken as the whole resource length, and the resource is read in one
            // call.
            lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            in.close();
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            // Any read or decode error is only printed; Gson then parses whatever result holds.
            e.printStackTrace();
        }
        Gson gson = new Gson();
        // The TypeToken keeps the generic ResultData<StockAllAreaModel> type so Gson builds the
        // nested model.
        return gson.fromJson(result, new TypeToken<ResultData<StockAllAreaModel>>() {
        }.getType());
    }
}
