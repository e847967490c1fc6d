/*
 * Displays the password passed in the intent's password extra, after a label, under a title bar
 * headed 找回密码; a missing extra shows the text null after the label.
 */
package com.fenrania.syspapp.view.user;

import android.widget.TextView;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.view.BaseActivity;

public class ShowPasswordActivity extends BaseActivity{
    public ShowPasswordActivity(){
        super(R.layout.activity_show_password);
    }

    @Override
    protected void setupView(){
        TitleBarUtilty.setTitleBar(this, "找回密码", true);
        String password = getIntent().getStringExtra("password");
        TextView tv_password = (TextView) findViewById(R.id.tv_password);
        tv_password.setText("您的密码是："+password);
    }
}
