/*
 * Shows the product page. The layout id goes to BaseActivity through the no-argument constructor,
 * and setupView only sets the title bar text.
 */
package com.fenrania.syspapp.view.home;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.view.BaseActivity;

//产品展示
public class ProductShowActivity extends BaseActivity {

    public ProductShowActivity() {
        super(R.layout.activity_product_show);
    }

    @Override
    protected void setupView() {
        // Only the title is set; the text comes from the layout.
        TitleBarUtilty.setTitleBar(this, "产品展示", true);
    }
}
