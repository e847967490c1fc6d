/*
 * Lists the user's orders. The list starts empty and is bound to MyOrderListAdapter before the
 * request goes out. When the server returns orders, they are appended to the same list and the
 * adapter is told to redraw.
 */
package com.fenrania.syspapp.view.user;

import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.MyOrderModel;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.view.BaseActivity;
import com.fenrania.syspapp.view.user.Adapter.MyOrderListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
    我的订单
 */
public class MyOrderListActivity extends BaseActivity {
    private ListView orderListView;

    /**
     * Shared with the adapter, which displays this exact list, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<MyOrderModel> listdata = new ArrayList<>();
    private MyOrderListAdapter adapter;

    public MyOrderListActivity() {
        super(R.layout.activity_my_order_list);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "我的订单", true);
        orderListView = (ListView) findViewById(R.id.orderlist);
        adapter = new MyOrderListAdapter(this, 0, listdata);
        orderListView.setAdapter(adapter);

        HttpHelper.Get(_context, "/user/myOrderList", new HashMap<String, Object>(), new HttpUtils.IHttpListener<ResultData<List<MyOrderModel>>>() {

            @Override
            public void Success(ResultData<List<MyOrderModel>> rep) {

                // A code 0 reply with a null or empty result leaves the list as it is and shows no
                // message; any non-zero code shows the server's message instead.
                if (rep.Code == 0 && rep.Result != null && rep.Result.size() > 0) {
                    listdata.addAll(rep.Result);
                    adapter.notifyDataSetChanged();
                }
                if (rep.Code != 0) {
                    Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Error() {
                // A failed request shows the shared httpError message, and the list stays as it
                // was.
                Toast.makeText(_context, R.string.httpError, Toast.LENGTH_SHORT).show();
            }
        }, new TypeToken<ResultData<List<MyOrderModel>>>() {
        }.getType());
    }
}
