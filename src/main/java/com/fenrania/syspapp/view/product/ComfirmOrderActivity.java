/*
 * Collects the receiver, phone, address and optional promo code for an order, checks that the
 * first three are filled in, hands them to ProductService and moves on to the contract screen. The
 * promo code row is shown or hidden by the signed-in user's account type, and a separate button
 * opens the screen that shows a dealer to get a code from.
 */
package com.fenrania.syspapp.view.product;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.service.ProductService;
import com.fenrania.syspapp.service.UserService;
import com.fenrania.syspapp.view.BaseActivity;

public class ComfirmOrderActivity extends BaseActivity {
    private EditText tv_comfirmorder_phone;
    private EditText tv_comfirmorder_reciver;
    private EditText tv_comfirmorder_addr;
    private EditText tv_comfirmorder_promocode;
    private Button submit_order_btn;
    private Button getpromoBtn;
    public ComfirmOrderActivity(){
        super(R.layout.activity_order_comfirm);
    }
    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "确定订单", true);
        tv_comfirmorder_phone=(EditText)findViewById(R.id.tv_comfirmorder_phone);
        tv_comfirmorder_reciver=(EditText)findViewById(R.id.tv_comfirmorder_reciver);
        tv_comfirmorder_addr=(EditText)findViewById(R.id.tv_comfirmorder_addr);
        tv_comfirmorder_promocode=(EditText)findViewById(R.id.tv_comfirmorder_promocode);
        int accountType= UserService.GetUserInfo(_context).accounttype;
        View ll_promocode= findViewById(R.id.ll_promocode);
        // account type 2 gets no promo code field
        if(accountType== 2) {
            ll_promocode.setVisibility(View.GONE);
        }else{
            ll_promocode.setVisibility(View.VISIBLE);
        }
        submit_order_btn=(Button)findViewById(R.id.submit_order_btn);
        submit_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=tv_comfirmorder_reciver.getText().toString();
                String phone=tv_comfirmorder_phone.getText().toString();
                String addr=tv_comfirmorder_addr.getText().toString();
                // The promo code is read even when its row is hidden; it is optional and goes
                // through as typed, possibly empty.
                String promocode=tv_comfirmorder_promocode.getText().toString();
                // Checks run in a fixed order, so only the first empty field among receiver, phone
                // and address is reported; whitespace-only input counts as filled because nothing
                // is trimmed.
                if(name.isEmpty()){
                    Toast.makeText(_context, "请填写收货人", Toast.LENGTH_SHORT).show();
                }else if(phone.isEmpty()){
                    Toast.makeText(_context, "请填写联系方式", Toast.LENGTH_SHORT).show();
                }else if(addr.isEmpty()){
                    Toast.makeText(_context, "请填写收货地址", Toast.LENGTH_SHORT).show();
                }else{
                    // OrderContractActivity builds its save request from
                    // ProductService.OptionInfo, so the details are handed over before that screen
                    // starts.
                    ProductService.setOrderInfo(phone,name,addr,promocode);
                    startActivity(new Intent(_context,OrderContractActivity.class));
                }

            }
        });
        getpromoBtn=(Button)findViewById(R.id.getpromo_btn);
        getpromoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_context,GetPromoCodeActivity.class));
            }
        });
    }
}
