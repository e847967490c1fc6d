/*
 * Screen opened from registration's invite code link. The layout id goes to BaseActivity, and
 * setupView only sets the title bar text.
 */
package com.fenrania.syspapp.view.user;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.view.BaseActivity;

//获取邀请码
public class GetInviteCodeActivity extends BaseActivity {

    public GetInviteCodeActivity() {
        super(R.layout.activity_get_invite_code);
    }

    @Override
    protected void setupView() {
        // Only the title is set; the text comes from the layout.
        TitleBarUtilty.setTitleBar(this, "获取邀请码", true);
    }
}
