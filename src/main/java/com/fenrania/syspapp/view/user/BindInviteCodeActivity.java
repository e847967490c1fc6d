/*
 * Lets the user bind an invite code, either typed in or read from a scanned code. The scan icon
 * opens CaptureActivity for a result, and onActivityResult copies the returned code into the text
 * field. The submit button posts the field's text to the server and closes the screen when the
 * reply code is 0. Scanning only fills the field, so the user still has to press submit.
 */
package com.fenrania.syspapp.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.view.BaseActivity;
import com.fenrania.syspapp.view.home.CaptureActivity;

import java.util.HashMap;

/*
    绑定邀请码
 */
public class BindInviteCodeActivity extends BaseActivity {

    private ImageView scan;
    private EditText invitecode_tv;
    private Button invitecode_btn;

    public BindInviteCodeActivity() {
        super(R.layout.activity_invite_code);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "邀请码", true);
        invitecode_tv = (EditText) findViewById(R.id.invitecode_tv);
        invitecode_btn = (Button) findViewById(R.id.invitecode_btn);
        invitecode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, Object> map = new HashMap<>();

                String invitecode = invitecode_tv.getText().toString();
                // An empty field is rejected locally with a toast and nothing is sent; text made
                // only of spaces is not empty and is sent as it is.
                if (invitecode.isEmpty()) {
                    Toast.makeText(_context, "邀请码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    map.put("invitecode", invitecode);
                    HttpHelper.Post(_context, "/user/updateinvitecode", map, new HttpUtils.IHttpListener<ResultData<String>>() {
                        @Override
                        public void Success(ResultData<String> rep) {
                            // The server's message is shown whatever the code; only code 0 closes
                            // the screen, so after a failure the user can edit the code and retry.
                            Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                            if (rep.Code == 0) {
                                finish();
                            }
                        }

                        @Override
                        public void Error() {

                        }
                    }, new TypeToken<ResultData<String>>() {
                    }.getType());
                }
            }
        });
        scan = (ImageView) findViewById(R.id.scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_context, CaptureActivity.class);
                // CaptureActivity receives request code 1 and the extra f=1; the result handler
                // below does not check the request code.
                intent.putExtra("f", "1");
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled scan leaves the field unchanged; the returned
        // extras must hold inviteCode.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle b = data.getExtras(); //data为B中回传的Intent
                invitecode_tv.setText(b.getString("inviteCode"));
                break;
        }
    }
}
