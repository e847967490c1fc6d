/*
 * Registration form that gathers phone, area, invite code, verification code, password and account
 * type, and sends them through UserService.Regist. The area comes back from
 * ProvinceCityPopActivity through onActivityResult and is kept in province and city. The two
 * account-type buttons set accountType. A separate button requests a verification code for the
 * phone number typed in. A result code of 0 on registration opens LoginActivity.
 */
package com.fenrania.syspapp.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.service.UserService;
import com.fenrania.syspapp.view.BaseActivity;

public class RegistActivity extends BaseActivity {

    private TextView tv_phone;
    private TextView tv_area;
    private TextView tv_validcode;

    private TextView tv_password;
    private TextView hasPasswordBtn;
    private Button btnRegist;
    private TextView btn_get_promocode;
    private TextView btn_validcode;
    private TextView tv_nvitecode;

    /**
     * Both stay null until the picker returns RESULT_OK; registration sends them as they are.
     */
    private String province;
    private String city;
    //区分账户类型选择
    private TextView accounttype_guest ;
    private TextView accounttype_dealer ;
    /**
     * 1 is the value set by the guest button and 2 by the dealer button.
     */
    private int accountType = 1 ;

    public RegistActivity() {
        super(R.layout.activity_regist);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked; requestCode is ignored, so any child returning RESULT_OK is
        // read as a province and city pick.
        switch (resultCode) {
            // 如果返回码是可用的
            case Activity.RESULT_OK:
                // The extras are the "province" and "city" strings that ProvinceCityPopActivity
                // puts in its result.
                Bundle b = data.getExtras(); //data为B中回传的Intent
                province = b.getString("province");
                city= b.getString("city");
                // Joined by two spaces, e.g. province A and city B show as "A  B".
                tv_area.setText(province+"  "+city);
                break;
            default:
                break;
        }
    }


    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "注册",true);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_nvitecode = (TextView) findViewById(R.id.tv_nvitecode);
        tv_validcode = (TextView) findViewById(R.id.tv_validcode);
        tv_password = (TextView) findViewById(R.id.tv_password);
        tv_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1; onActivityResult does not check it.
                startActivityForResult(new Intent(_context, ProvinceCityPopActivity.class), 1);
            }
        });
        btnRegist = (Button) findViewById(R.id.btn_regist);
        btnRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read at click time, and nothing here checks them before sending.
                String strinventcode = tv_nvitecode.getText().toString();
                String strvalidcode = tv_validcode.getText().toString();
                String strphone = tv_phone.getText().toString();
                String strtv_password = tv_password.getText().toString();
                // Argument order follows UserService.Regist: type, city, password, invite code,
                // phone, province, verification code.
                UserService.Regist(_context, accountType, city, strtv_password, strinventcode, strphone, province, strvalidcode,new HttpUtils.IHttpListener<ResultData<Object>>() {
                    @Override
                    public void Success(ResultData<Object> rep) {
                        // Only code 0 opens the login screen; this activity stays on the back
                        // stack, and the message toasts either way.
                        if(rep.Code==0){
                            startActivity(new Intent(_context,LoginActivity.class));
                        }
                        Toast.makeText(_context,rep.Message,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void Error() {

                    }
                }, new TypeToken<ResultData<Object>>() {
                }.getType());
            }
        });

        hasPasswordBtn= (TextView) findViewById(R.id.hasPasswordBtn);
        hasPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_context,LoginActivity.class));
            }
        });
        btn_validcode = (TextView) findViewById(R.id.btn_validcode);
        btn_validcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strphone=tv_phone.getText().toString();
                // An empty phone stops the request here; other formats go to the server unchecked.
                if(strphone.isEmpty()){
                    Toast.makeText(_context,"手机不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    UserService.GetRegvalidcode(_context, strphone,new HttpUtils.IHttpListener<ResultData<Object>>(){
                        @Override
                        public void Success(ResultData<Object> rep) {
                            // Both branches show the server message, so success and failure differ
                            // only in its text.
                            if (rep.Code == 0) {
                                Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();

                            } else {

                                Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void Error() {

                        }
                    },new TypeToken<ResultData<Object>>(){}.getType());
                }

            }
        });
        btn_get_promocode = (TextView) findViewById(R.id.btn_get_promocode);
        btn_get_promocode.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // Plain start with no result, so nothing from that screen fills the invite code
                // field.
                startActivity(new Intent(_context, GetInviteCodeActivity.class));

            }
        });

        accounttype_guest = (TextView) findViewById(R.id.accounttype_guest) ;
        accounttype_dealer = (TextView) findViewById(R.id.accounttype_dealer) ;

        accounttype_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen button turns green and the other grey, so accountType and the
                // highlight change together.
                accounttype_guest.setBackgroundResource(R.drawable.corners_bg_green);
                accounttype_dealer.setBackgroundResource(R.drawable.corners_bg_grey);
                accountType = 1 ;
            }
        });

        accounttype_dealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accounttype_guest.setBackgroundResource(R.drawable.corners_bg_grey);
                accounttype_dealer.setBackgroundResource(R.drawable.corners_bg_green);
                // Dealer selection sends 2 on the next registration.
                accountType = 2 ;
            }
        });



    }


}
