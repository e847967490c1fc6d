/*
 * Shows one order's status, logistics, receiver, cost breakdown, dates and product lines, loaded
 * from the server by the order id passed in the intent. When the intent's type extra is 1, as set
 * right after an order is saved, the title bar back controls are rewired to open the main screen
 * on a given fragment. Views are looked up first; the single GET request's success callback then
 * fills them and appends the returned items to the list the adapter was built over.
 */
package com.fenrania.syspapp.view.product;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.Consts;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.OrderDetailModel;
import com.fenrania.syspapp.model.OrderModel;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.view.BaseActivity;
import com.fenrania.syspapp.view.home.MainActivity;
import com.fenrania.syspapp.view.product.Adapter.OrderListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {
    private TextView orderStatus;
    private TextView logisticsInfo;
    private TextView deliveryUpdatedate;
    private TextView reciverName;
    private TextView reciveAddress;
    private TextView cableCost;
    private TextView totalMeters;
    private TextView toolCount;
    private TextView toolCost;
    private TextView freight;
    private TextView benefit;
    private TextView totalPrice;
    private TextView tv_order_no;
    private TextView tv_order_createtime;
    private TextView tv_order_paytime;
    private TextView tv_order_deliverytime;
    private ListView orderdetail_listView;
    private OrderListAdapter adapter;
    /**
     * Starts empty and is filled once, in the request's success callback.
     */
    private List<OrderModel> listdata=new ArrayList<>();
    public OrderDetailActivity(){
        super(R.layout.activity_order_detail);
    }
    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "订单详情", true);
        // A missing extra defaults to 0, which leaves the title bar's back controls as they were
        // set up.
        int type= getIntent().getIntExtra("type",0);
        if(type==1){
            View titleBackBtn=findViewById(R.id.btn_titltbar_left_arrow);
            View titleBackTxt=findViewById(R.id.btn_titltbar_left_text);
            // Setting a listener here replaces any earlier one on the same view, so both the arrow
            // and the text now open the main screen.
            titleBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(_context,MainActivity.class);
                    // The main screen is asked for fragment 2 with the rebind action; finish then
                    // removes this screen, so going back from the main screen does not return
                    // here.
                    intent.putExtra("fragment",2);
                    intent.putExtra("action", Consts.FragmentAction_REBIND);
                    startActivity(intent);
                    finish();
                }
            });
            titleBackTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(_context,MainActivity.class);
                    intent.putExtra("fragment",2);
                    intent.putExtra("action", Consts.FragmentAction_REBIND);
                    startActivity(intent);
                    finish();
                }
            });
        }
        orderStatus=(TextView)findViewById(R.id.orderStatus);
        logisticsInfo=(TextView)findViewById(R.id.logisticsInfo);
        deliveryUpdatedate=(TextView)findViewById(R.id.deliveryUpdatedate);
        reciverName=(TextView)findViewById(R.id.reciverName);
        reciveAddress=(TextView)findViewById(R.id.reciveAddress);
        orderdetail_listView=(ListView)findViewById(R.id.orderdetail_listView);
        // The adapter is attached before any data arrives, so the list shows empty until the
        // success callback adds items and notifies it.
        adapter=new OrderListAdapter(this,listdata,1,null);
        orderdetail_listView.setAdapter(adapter);
        cableCost=(TextView)findViewById(R.id.cableCost);
        totalMeters=(TextView)findViewById(R.id.totalMeters);
        toolCount=(TextView)findViewById(R.id.toolCount);
        toolCost=(TextView)findViewById(R.id.toolCost);
        freight=(TextView)findViewById(R.id.freight);
        benefit=(TextView)findViewById(R.id.benefit);
        totalPrice=(TextView)findViewById(R.id.totalPrice);

        tv_order_no=(TextView)findViewById(R.id.tv_order_no);
        tv_order_createtime=(TextView)findViewById(R.id.tv_order_createtime);
        tv_order_paytime=(TextView)findViewById(R.id.tv_order_paytime);
        tv_order_deliverytime=(TextView)findViewById(R.id.tv_order_deliverytime);
        //获取数据
        HashMap<String,Object> map=new HashMap<>();
        // The id arrives as a string extra; if it is absent, a null orderId is put in the request
        // map.
        String orderId=getIntent().getStringExtra("orderId");
        map.put("orderId",orderId);
        HttpHelper.Get(_context, "/product/getOrderDetail", map, new HttpUtils.IHttpListener<ResultData<OrderDetailModel>>() {
            @Override
            public void Success(ResultData<OrderDetailModel> rep) {
                // On a non-zero code nothing is filled in and no message is shown; only the Error
                // callback shows a message.
                if(rep.Code==0){
                    OrderDetailModel m=rep.Result;
                    orderStatus.setText(m.orderStatus);
                    logisticsInfo.setText(m.logisticsInfo);
                    deliveryUpdatedate.setText(m.deliveryUpdatedate);
                    // The receiver's name and phone share one line, separated by spaces.
                    reciverName.setText("收货人:"+m.reciverName+"    联系电话:"+m.reciverPhone);
                    reciveAddress.setText("收货地址:"+m.reciveAddress);
                    cableCost.setText("￥"+m.cableCost);
                    totalMeters.setText(m.totalMeters);

                    toolCount.setText(m.toolCount);
                    toolCost.setText("￥"+m.toolCost);
                    // freightType 1 shows a fixed pay-on-delivery label in place of an amount; any
                    // other value shows the freight figure with the currency sign.
                    if(m.freightType==1){
                        freight.setText("到付");
                    }else{
                        freight.setText("￥"+m.freight);
                    }

                    benefit.setText("￥"+m.benefit);
                    totalPrice.setText("￥"+m.totalPrice);

                    tv_order_no.setText(m.orderno);
                    tv_order_createtime.setText(m.createDate);
                    tv_order_paytime.setText(m.payDate);
                    tv_order_deliverytime.setText(m.deliveryDate);

                    // Items are appended rather than replacing the list, which starts empty and is
                    // filled once per setup.
                    listdata.addAll(m.list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void Error() {
                Toast.makeText(_context,R.string.httpError,Toast.LENGTH_SHORT).show();
            }
        },new TypeToken<ResultData<OrderDetailModel>>(){}.getType());
    }
}
