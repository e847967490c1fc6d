/*
 * Recovers a forgotten password in two steps that share the phone field. The first button sends
 * the phone number to request a verification code and shows the server's message. The second sends
 * the phone number and the entered code, and on a code 0 reply opens ShowPasswordActivity with the
 * returned password. The two requests are independent calls, so their order is kept only by the
 * user pressing the buttons in turn.
 */
package com.fenrania.syspapp.view.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.view.BaseActivity;

import java.util.HashMap;

public class GetPaswordActivity extends BaseActivity {
    private Button getPassword_submit_btn;
    private TextView getValid_btn;
    private EditText tv_getpassword_phone;
    private TextView tv_getpassword_valid;

    public GetPaswordActivity() {
        super(R.layout.activity_get_password);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "忘记密码", true);
        tv_getpassword_phone = (EditText) findViewById(R.id.tv_getpassword_phone);
        getValid_btn = (TextView) findViewById(R.id.getValid_btn);
        getValid_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, Object> hashMap = new HashMap<>();
                String phone = tv_getpassword_phone.getText().toString();
                // An empty phone number is stopped here before any request is made; the submit
                // step below sends whatever the fields hold.
                if (phone.isEmpty()) {
                    Toast.makeText(_context, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    hashMap.put("phone", tv_getpassword_phone.getText().toString());
                    HttpHelper.Get(_context, "/user/getloginvalidcode", hashMap, new HttpUtils.IHttpListener<ResultData<String>>() {
                        @Override
                        public void Success(ResultData<String> rep) {
                            Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void Error() {

                        }
                    }, new TypeToken<ResultData<String>>() {
                    }.getType());
                }

            }
        });
        getPassword_submit_btn = (Button) findViewById(R.id.getPassword_submit_btn);
        tv_getpassword_valid = (TextView) findViewById(R.id.tv_getpassword_valid);

        getPassword_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are read when the button is pressed, so if the phone number was
                // changed after requesting the code, the changed number is what gets sent.
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("phone", tv_getpassword_phone.getText().toString());
                hashMap.put("valid", tv_getpassword_valid.getText().toString());
                HttpHelper.Get(_context, "/user/getpassword", hashMap, new HttpUtils.IHttpListener<ResultData<String>>() {
                    @Override
                    public void Success(ResultData<String> rep) {
                        // On success rep.Result carries the recovered password, which is passed on
                        // under the extra key password.
                        if (rep.Code == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("password",rep.Result);
                            intent.setClass(_context, ShowPasswordActivity.class);
                            startActivity(intent);

                        }
                        // The message is shown after the new screen is started, for success and
                        // failure alike, and this screen stays open underneath.
                        Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void Error() {

                    }
                }, new TypeToken<ResultData<String>>() {
                }.getType());
            }
        });
    }
}
