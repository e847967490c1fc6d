/*
 * Shows the about page. The layout id goes to BaseActivity through the no-argument constructor,
 * and setupView only fills in the title bar.
 */
package com.fenrania.syspapp.view.home;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.view.BaseActivity;

//关于我们
public class AboutActivity extends BaseActivity {

    public AboutActivity() {
        super(R.layout.activity_about);
    }

    @Override
    protected void setupView() {
        // Only the title is set; the text comes from the layout.
        TitleBarUtilty.setTitleBar(this, "关于我们", true);
    }
}
