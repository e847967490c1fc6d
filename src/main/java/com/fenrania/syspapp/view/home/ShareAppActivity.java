/*
 * Shows the share page. BaseActivity receives the layout id from the constructor, and setupView
 * does nothing but set the title bar.
 */
package com.fenrania.syspapp.view.home;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.view.BaseActivity;

//分享应用
public class ShareAppActivity extends BaseActivity {

    public ShareAppActivity() {
        super(R.layout.activity_share_app);
    }

    @Override
    protected void setupView() {
        // Only the title is set; the text comes from the layout.
        TitleBarUtilty.setTitleBar(this, "分享应用", true);
    }
}
