/*
 * Looks up the dealer for the signed-in user's city, shows the dealer's name and phone, and lets
 * the user place a call to that phone. The request is started during setup; its success callback
 * fills the text views and the phone field, which the call button reads later.
 */
package com.fenrania.syspapp.view.product;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.DealerInfoModel;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.service.UserService;
import com.fenrania.syspapp.view.BaseActivity;

import java.util.HashMap;

public class GetPromoCodeActivity extends BaseActivity {
    private TextView phoneTV;
    private TextView nameTV;
    private String phone;
    private View callV;

    public GetPromoCodeActivity() {
        super(R.layout.activity_get_promo_code);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "获取优惠码", true);
        phoneTV = (TextView) findViewById(R.id.dealerinfo_contentphone);
        nameTV = (TextView) findViewById(R.id.dealerinfo_contentname);
        //获取数据
        HashMap<String, Object> m = new HashMap<>();
        // The area sent is the city from the stored user info, so the dealer shown follows that
        // city.
        m.put("area", UserService.GetUserInfo(_context).city);
        HttpHelper.Get(_context, "/product/getDealerInfo", m, new HttpUtils.IHttpListener<ResultData<DealerInfoModel>>() {
            @Override
            public void Success(ResultData<DealerInfoModel> rep) {
                // On a non-zero code nothing is shown and phone stays unset, which leaves the call
                // button doing nothing.
                if (rep.Code == 0) {
                    phoneTV.setText("联系电话："+rep.Result.phone);
                    nameTV.setText("姓名："+rep.Result.dealerName);
                    phone = rep.Result.phone;
                }
            }

            @Override
            public void Error() {

            }
        }, new TypeToken<ResultData<DealerInfoModel>>() {
        }.getType());
        callV = findViewById(R.id.call);
        callV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phone is read at click time, so the number is whatever the last successful load
                // stored; before one there is no number to call.
                if (phone == null) {
                    return;
                }
                // ACTION_CALL places the call directly rather than opening the dialer, which is
                // why the permission check follows.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                // CALL_PHONE is only checked here, not requested; without the grant the user sees
                // a message and no call is placed.
                if (ActivityCompat.checkSelfPermission(_context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(_context, "未对应用授权", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(intent);
                }
            }
        });

    }
}
