/*
 * Shows the order contract text fetched from the server and lets the user tick an agreement box
 * before submitting the order. Submitting reads the delivery details and product lines held in
 * ProductService.OptionInfo and posts them to the save-order endpoint. On success it opens the
 * order detail screen for the new order and clears the stored order info. The isAgree flag,
 * toggled by the checkbox image, gates submission.
 */
package com.fenrania.syspapp.view.product;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.OrderModel;
import com.fenrania.syspapp.model.Resp.SaveOrderResp;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.service.ProductService;
import com.fenrania.syspapp.view.BaseActivity;

import java.util.HashMap;

public class OrderContractActivity extends BaseActivity {
    private TextView contract;
    private ImageView contract_checkbox;
    private Button contract_okBtn;
    /**
     * Starts false, so the user must tap the checkbox at least once before an order can be sent.
     */
    private boolean isAgree=false;
    public OrderContractActivity(){
        super(R.layout.activity_order_contract);
    }
    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "电子协议合同", true);
        contract=(TextView)findViewById(R.id.contract);
        contract_checkbox=(ImageView)findViewById(R.id.contract_checkbox);
        contract_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAgree=!isAgree;
                if(isAgree){
                    contract_checkbox.setImageResource(R.drawable.productinfo_tool_checked_icon);
                }else{
                    // Resource 0 clears the image, which is how the unticked state is drawn.
                    contract_checkbox.setImageResource(0);
                }

            }
        });
        contract_okBtn=(Button)findViewById(R.id.contract_okBtn);
        contract_okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAgree){
                    HashMap<String,Object> map=new HashMap<>();
                    map.put("detialAddress",ProductService.OptionInfo.Addr);
                    map.put("name",ProductService.OptionInfo.name);
                    map.put("needTool",ProductService.OptionInfo.needTool);
                    map.put("phone",ProductService.OptionInfo.phone);
                    map.put("promoCode",ProductService.OptionInfo.promocode);
                    String ps="";
                    for(OrderModel item:ProductService.OptionInfo.OptionOrder){
                        // Each product becomes one semicolon-terminated entry; for one taxed item
                        // of 10 meters with productId 5 this gives istax:1,meters:10,productId:5;
                        ps+="istax:"+(item.istax?"1":"0")+",meters:"+item.meters+",productId:"+item.productId+";";
                    }
                    // The brackets wrap the joined entries, so the example above is sent as
                    // [istax:1,meters:10,productId:5;] and an empty product list as [].
                    ps="["+ps+"]";
                    map.put("products", ps);
                    HttpHelper.Post(_context, "/product/saveOrder", map, new HttpUtils.IHttpListener<ResultData<SaveOrderResp>>() {
                        @Override
                        public void Success(ResultData<SaveOrderResp> rep) {
                            if(rep.Code==0){
                                Intent intent=new Intent(_context, OrderDetailActivity.class);
                                intent.putExtra("orderId",rep.Result.orderId);
                                // Type 1 tells the detail screen it was reached straight after
                                // ordering, so its back controls open the main screen instead of
                                // returning here.
                                intent.putExtra("type",1);
                                startActivity(intent);
                                // The stored order info is cleared only on a zero code, so a
                                // rejected save leaves it in place for another try.
                                ProductService.resetOrderInfo();
                            }else{
                                Toast.makeText(_context,rep.Message,Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void Error() {

                        }
                    },new TypeToken<ResultData<SaveOrderResp>>(){}.getType());
                }else{
                    Toast.makeText(_context,"请同意后进行该操作",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The contract text loads independently of the checkbox, so agreeing and submitting still
        // work if this request fails or returns an error.
        HttpHelper.Get(_context, "/product/getContract", new HashMap<>(), new HttpUtils.IHttpListener<ResultData<String>>() {
            @Override
            public void Success(ResultData<String> rep) {
                if(rep.Code==0){
                    contract.setText(rep.Result);
                }else{
                    Toast.makeText(_context,rep.Message,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Error() {

            }
        },new TypeToken<ResultData<String>>(){}.getType());
    }
}
