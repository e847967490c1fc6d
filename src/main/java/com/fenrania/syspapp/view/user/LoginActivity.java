/*
 * Login screen. The button sends the typed phone and password through UserService.Login. On result
 * code zero, it saves the returned user as JSON in the file "user", opens MainActivity and closes
 * itself. A non-zero code shows the server's message, and a failed request shows the httpError
 * string. Two links open the registration and password-recovery screens.
 */
package com.fenrania.syspapp.view.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.FileUtil;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.model.UserInfoModel;
import com.fenrania.syspapp.service.UserService;
import com.fenrania.syspapp.view.BaseActivity;
import com.fenrania.syspapp.view.home.MainActivity;

/*
    登录
 */
public class LoginActivity extends BaseActivity {
    private EditText tv_login_phone;
    private EditText tv_login_password;
    private Button login_btn;

    public LoginActivity() {
        super(R.layout.activity_login);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "登录", false);
        tv_login_phone = (EditText) findViewById(R.id.tv_login_phone);
        tv_login_password = (EditText) findViewById(R.id.tv_login_password);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are sent exactly as typed, with no trimming or empty check here, so
                // empty input is left to the server's reply.
                String phone = tv_login_phone.getText().toString();
                String password = tv_login_password.getText().toString();
                // The TypeToken at the end passes the full generic type ResultData<UserInfoModel>,
                // which erasure would otherwise drop, so the response parses into the nested
                // model.
                UserService.Login(_context, phone, password, new HttpUtils.IHttpListener<ResultData<UserInfoModel>>() {
                    @Override
                    public void Success(ResultData<UserInfoModel> rep) {
                        // 0 is the only code this screen treats as success; every other code
                        // counts as a refusal and shows the server's message.
                        if (rep.Code == 0) {
                            // The stored user carries the session id that every request sends.
                            try {
                                // A failed save is only logged, and the screen still goes on to
                                // MainActivity even though no user was stored.
                                FileUtil.save(_context, "user", new Gson().toJson(rep.Result));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            startActivity(new Intent(_context, MainActivity.class));
                            // Finishing takes login off the back stack, so pressing back in
                            // MainActivity does not return here.
                            finish();
                        } else {
                            Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void Error() {
                        Toast.makeText(_context, R.string.httpError, Toast.LENGTH_SHORT).show();
                    }
                }, new TypeToken<ResultData<UserInfoModel>>() {
                }.getType());
            }
        });

        TextView login_regist = (TextView) findViewById(R.id.login_regist);
        login_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens on top of this screen, so finishing it comes back here.
                startActivity(new Intent(_context, RegistActivity.class));
            }
        });
        TextView login_getpassword = (TextView) findViewById(R.id.login_getpassword);
        login_getpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_context, GetPaswordActivity.class));
            }
        });
    }
}
