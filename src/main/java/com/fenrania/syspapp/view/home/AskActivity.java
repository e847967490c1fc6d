/*
 * Lets the user submit a question with a phone number: the submit button posts both text fields to
 * the server's ask endpoint, shows the server's message as a toast, and opens
 * FriendlyReminderActivity when the reply code is 0.
 */
package com.fenrania.syspapp.view.home;

import android.content.Intent;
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

//提问
public class AskActivity extends BaseActivity {

    private EditText tv_phone;
    private EditText content_tv;
    private Button btn_submit;

    /**
     * Hands the activity_ask layout to BaseActivity; the three views setupView looks up by id must
     * exist in that layout.
     */
    public AskActivity() {
        super(R.layout.activity_ask);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "情报信息", true);
        tv_phone = (EditText) findViewById(R.id.tv_phone);
        content_tv = (EditText) findViewById(R.id.content_tv);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read at click time, so each press sends whatever they hold then,
                // empty strings included.
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("content", content_tv.getText().toString());
                hashMap.put("phone", tv_phone.getText().toString());
                // The TypeToken passed last tells HttpHelper to parse the reply as
                // ResultData<String>, whose Code and Message the callback reads.
                HttpHelper.Post(_context, "/index/ask", hashMap, new HttpUtils.IHttpListener<ResultData<String>>() {
                    @Override
                    public void Success(ResultData<String> rep) {
                        // Any response shows the server's message; only an accepted question
                        // opens the reminder screen.
                        Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                        if (rep.Code == 0) {
                            startActivity(new Intent(_context, FriendlyReminderActivity.class));
                        }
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
