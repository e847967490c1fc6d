/*
 * Static notice screen that AskActivity opens once a question is accepted; it only sets its layout
 * and its title bar.
 */
package com.fenrania.syspapp.view.home;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.view.BaseActivity;

//友情提示
public class FriendlyReminderActivity extends BaseActivity {

    public FriendlyReminderActivity() {
        super(R.layout.activity_friendly_reminder);
    }

    @Override
    protected void setupView() {
        TitleBarUtilty.setTitleBar(this, "友情提示", true);
    }
}
