/*
 * Shows the user's rebate total, rebate detail rows and rule text loaded from
 * "/user/getRebateInfo". It also offers a button that posts to "/user/drawMoney" and shows the
 * reply message. listdata is the same list the adapter reads, so a successful load appends to it
 * and then notifies the adapter.
 */
package com.fenrania.syspapp.view.user;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.RebateInfoModel;
import com.fenrania.syspapp.model.RebateModel;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.view.BaseActivity;
import com.fenrania.syspapp.view.user.Adapter.RebateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RebateInfoActivity extends BaseActivity {

    private ListView listView ;
    private RebateAdapter adapter ;
    /**
     * Shared with RebateAdapter; change it only together with notifyDataSetChanged.
     */
    private List<RebateModel> listdata = new ArrayList<>() ;
    private TextView tv_totalrebate ;
    private TextView drawmoney_btn ;
    private TextView rule ;


    public RebateInfoActivity() {
        super(R.layout.activity_rebate_info);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "我的返利", true);

        listView = (ListView) findViewById(R.id.rebate_listview);
        adapter = new RebateAdapter(_context, 0, listdata);
        listView.setAdapter(adapter);
        tv_totalrebate = (TextView) findViewById(R.id.tv_totalrebate);

        // GET with no parameters; the TypeToken tells the helper to parse the body as
        // ResultData<RebateInfoModel>.
        HttpHelper.Get(_context,"/user/getRebateInfo",new HashMap<String,Object>(),new HttpUtils.IHttpListener<ResultData<RebateInfoModel>>(){

            @Override
            public void Success(ResultData<RebateInfoModel> rep) {
                // A nonzero code, a missing result or a missing detail list all show the server
                // message instead, e.g. Code 0 with detail null still toasts.
                if (rep.Code != 0 || rep.Result == null || rep.Result.detail == null) {
                    Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
                } else {
                    // Prefixes the yuan sign, so a totalmoney of 12.5 shows as ￥12.5.
                    tv_totalrebate.setText("￥" + rep.Result.totalmoney);
                    listdata.addAll(rep.Result.detail);
                    adapter.notifyDataSetChanged();
                    // rule is looked up further down in setupView; this callback reads the field
                    // when it runs.
                    rule.setText(rep.Result.rule);
                }
            }

            // Failures leave the screen as it is, with no message.
            @Override
            public void Error() {

            }
        },new TypeToken<ResultData<RebateInfoModel>>(){}.getType());

        drawmoney_btn = (TextView) findViewById(R.id.drawmoney_btn) ;
        drawmoney_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts with no parameters; whatever the result code, the reply is shown only
                // through its message.
                HttpHelper.Post(_context,"/user/drawMoney",new HashMap<String,Object>(),new HttpUtils.IHttpListener<ResultData<String>>(){

                    @Override
                    public void Success(ResultData<String> rep) {
                       // Not cancelable, so the dialog closes only through its single button,
                       // whose null listener just dismisses it.
                       new AlertDialog.Builder(_context).setCancelable(false).setPositiveButton("确定",null).setMessage(rep.Message).show() ;
                    }

                    @Override
                    public void Error() {

                    }
                },new TypeToken<ResultData<String>>(){}.getType());
            }
        });

        rule = (TextView) findViewById(R.id.rule) ;


    }
}
