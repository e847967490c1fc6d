/*
 * Shows the account detail screen and routes its three rows to the change-password,
 * account-validation and invite-code-binding screens. The layout is handed to BaseActivity through
 * the constructor. setupView registers this activity as the click listener for each row, and
 * onClick picks the target screen by the clicked view's id.
 */
package com.fenrania.syspapp.view.user;

import android.content.Intent;
import android.view.View;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.view.BaseActivity;

public class AccountDetailActivity extends BaseActivity implements View.OnClickListener {
    private View account_password;
    private View account_valid;
    private View account_invitecode;

    public AccountDetailActivity() {
        super(R.layout.activity_account_detail);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this,"账号详情",true);
        account_password = findViewById(R.id.account_password);
        account_password.setOnClickListener(this);

        account_invitecode = findViewById(R.id.account_invitecode);
        account_invitecode.setOnClickListener(this);

        account_valid = findViewById(R.id.account_valid);
        account_valid.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three rows fall through the switch and start nothing.
        switch (view.getId()) {
            case R.id.account_password:
                startActivity(new Intent(_context, ChangePasswordActivity.class));
                break;
            case R.id.account_valid:
                startActivity(new Intent(_context, ValidAccoutActivity.class));
                break;
            case R.id.account_invitecode:
                startActivity(new Intent(_context, BindInviteCodeActivity.class));
                break;
        }
    }
}
