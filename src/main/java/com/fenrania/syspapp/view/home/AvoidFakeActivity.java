/*
 * Shows the text from the starting intent's "result" extra under a fixed title; nothing is fetched
 * or checked here.
 */
package com.fenrania.syspapp.view.home;

import android.content.Intent;
import android.widget.TextView;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.view.BaseActivity;

//防伪查询
public class AvoidFakeActivity extends BaseActivity {
    private TextView qr_result;

    public AvoidFakeActivity() {
        super(R.layout.activity_avoid_fake);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "防伪查询", true);
        qr_result = (TextView) findViewById(R.id.qr_result);
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and the view then shows nothing.
        String result = intent.getStringExtra("result");
        qr_result.setText(result);
    }
}
