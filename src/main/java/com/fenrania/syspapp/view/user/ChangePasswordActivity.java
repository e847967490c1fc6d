/*
 * Changes the user's password after checking the input on the device. The submit handler reads the
 * three fields and checks them in order: old password present, new password present, then both new
 * entries equal. It stops at the first failure with a toast. Only when all checks pass does it
 * post both passwords to the server; any reply's message is shown, and a reply with code 0 closes
 * the screen.
 */
package com.fenrania.syspapp.view.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.view.BaseActivity;

import java.util.HashMap;

/*
    修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

    private EditText oldPassword;
    private EditText newPassword;
    private EditText newPassword2;
    private Button submitBtn;

    public ChangePasswordActivity() {
        super(R.layout.activity_change_password);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "修改密码", true);
        oldPassword = (EditText) findViewById(R.id.tv_changepassword_oldpassword);
        newPassword = (EditText) findViewById(R.id.tv_changepassword_newpassword);
        newPassword2 = (EditText) findViewById(R.id.tv_changepassword_newpassword2);
        submitBtn = (Button) findViewById(R.id.changepassword_submit_btn);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String oldp = oldPassword.getText().toString();
                String newp = newPassword.getText().toString();
                String newp2 = newPassword2.getText().toString();

                if (oldp.isEmpty()) {
                    Toast.makeText(_context, "旧密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (newp.isEmpty()) {
                    Toast.makeText(_context, "新密码密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!newp.equals(newp2)) {
                    Toast.makeText(_context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, Object> map = new HashMap<>();

                    map.put("newpassword", newp);
                    map.put("oldpassword", oldp);

                    HttpHelper.Post(_context, "/user/changepassword", map, new HttpUtils.IHttpListener<ResultData<Object>>() {
                        @Override
                        public void Success(ResultData<Object> rep) {
                            Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                            if (rep.Code == 0) {
                                finish();
                            }
                        }

                        @Override
                        public void Error() {
                            // A network failure shows the shared httpError string and leaves the
                            // screen open with the input intact.
                            Toast.makeText(_context, R.string.httpError, Toast.LENGTH_SHORT).show();
                        }
                    }, new TypeToken<ResultData<Object>>() {
                    }.getType());

                }

            }
        });
    }
}
