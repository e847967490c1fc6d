/*
 * Hosts four bottom-nav tabs (home, product info, common info, user) in one container, showing one
 * fragment at a time by hiding the others. Tabs are numbered 1 to 4 everywhere: getFragment,
 * getTitle, the nav listeners, the fragment tags and the "fragment" intent extra all use the same
 * numbers. setupView recovers fragments by tag, wires the nav bar and, without a logged-in user,
 * starts LoginActivity and finishes. onNewIntent lets other screens pick a tab and ask the product
 * tab to rebind its data.
 */
package com.fenrania.syspapp.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.Consts;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.service.UserService;
import com.fenrania.syspapp.view.BaseActivity;
import com.fenrania.syspapp.view.commonInfo.CommonInfoFragment;
import com.fenrania.syspapp.view.product.ProductInfoFragment;
import com.fenrania.syspapp.view.user.LoginActivity;
import com.fenrania.syspapp.view.user.UserFragment;

import java.util.HashMap;

public class MainActivity extends BaseActivity {

    /**
     * Set in setupView; showFragment begins its transactions on it, so no tab can be shown before
     * setupView has run.
     */
    private FragmentManager fragmentManager;
    //导航栏
    private View nav_home;//首页
    private ImageView nav_home_icon;//首页图标
    private TextView nav_home_tv;//首页文本
    private View nav_productInfo;//产品资讯
    private ImageView nav_productInfo_icon;//产品资讯图标
    private TextView nav_productInfo_tv;//产品资讯文本
    private View nav_common;//精彩资讯
    private ImageView nav_common_icon;//精彩资讯图标
    private TextView nav_common_tv;//精彩资讯文本
    private View nav_user;//个人中心
    private ImageView nav_user_icon;//个人中心图标
    private TextView nav_user_tv;//个人中心文本

    //界面
    public Fragment homeFragment;//首页
    public Fragment productInfoFragment;//产品资讯
    public Fragment commonInfoFragment;//常规资讯
    public Fragment userFragment;//个人中心

    public MainActivity() {
        super(R.layout.activity_main);
    }

    /**
     * BaseActivity's onCreate runs first, then the setup request goes out; it is sent on every
     * creation, recreation included.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //请求安装服务
        HttpHelper.Get(_context, "/index/setup", new HashMap<String, Object>(), new HttpUtils.IHttpListener<ResultData<Object>>() {
            @Override
            public void Success(ResultData<Object> rep) {

            }

            @Override
            public void Error() {

            }
        }, new TypeToken<ResultData<Object>>() {
        }.getType());


    }

    //隐藏所有fragment
    private void hideFragments(FragmentTransaction transaction) {
        //移除之前选择
        if (homeFragment != null) {
            // Only fragments that already exist are hidden, and each one's nav icon and label are
            // reset to the unselected grey look; showFragment re-highlights the chosen tab
            // afterwards.
            transaction.hide(homeFragment);
            nav_home_icon.setImageResource(R.drawable.nav_home_icon);
            nav_home_tv.setTextColor(getResources().getColor(R.color.nav_textColorGrey));
        }
        if (commonInfoFragment != null) {
            transaction.hide(commonInfoFragment);
            nav_common_icon.setImageResource(R.drawable.nav_common_icon);
            nav_common_tv.setTextColor(getResources().getColor(R.color.nav_textColorGrey));
        }
        if (productInfoFragment != null) {
            transaction.hide(productInfoFragment);
            nav_productInfo_icon.setImageResource(R.drawable.nav_productinfo_icon);
            nav_productInfo_tv.setTextColor(getResources().getColor(R.color.nav_textColorGrey));
        }
        if (userFragment != null) {
            transaction.hide(userFragment);
            nav_user_icon.setImageResource(R.drawable.nav_user_icon);
            nav_user_tv.setTextColor(getResources().getColor(R.color.nav_textColorGrey));
        }
    }

    //获取fragment
    private Fragment getFragment(int id) {
        // Returns the cached fragment for tabs 1 to 4, creating it on first request; any other id
        // yields null, so callers must pass 1 to 4.
        Fragment fragment = null;
        switch (id) {
            case 1:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                fragment = homeFragment;
                break;

            case 2:
                if (productInfoFragment == null) {
                    productInfoFragment = new ProductInfoFragment();
                }
                fragment = productInfoFragment;
                break;

            case 3:
                if (commonInfoFragment == null) {
                    commonInfoFragment = new CommonInfoFragment();
                }
                fragment = commonInfoFragment;
                break;

            case 4:
                if (userFragment == null) {
                    userFragment = new UserFragment();
                }
                fragment = userFragment;
                break;
        }
        return fragment;
    }

    //获取标题
    private String getTitle(int id) {
        // Maps a tab number to its nav label string; ids outside 1 to 4 give null.
        String title = null;
        switch (id) {
            case 1:
                title = getResources().getString(R.string.nav_home);
                break;

            case 2:
                title = getResources().getString(R.string.nav_productInfo);
                break;

            case 3:
                title = getResources().getString(R.string.nav_common);
                break;

            case 4:
                title = getResources().getString(R.string.nav_user);
                break;
        }
        return title;
    }

    //设置按钮监听
    private void setNavBarOnClickListener(View bar, final int id) {
        // id is captured per bar, so each listener always opens its own tab, and then sets the
        // title from getTitle after the switch.
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(id);
                TitleBarUtilty.setTitleBarText(MainActivity.this, getTitle(id));
            }
        });
    }

    //显示fragment
    public void showFragment(int id) {
        // Example: showFragment(3) hides every existing tab, adds CommonInfoFragment to
        // mainContainer under tag "3" if not yet added, shows it, paints the title bar dark blue
        // with white text and highlights the common-info icon.
        Fragment fragment = getFragment(id);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (!fragment.isAdded()) {
            // The tag is the tab number as a string, which is what setupView's findFragmentByTag
            // calls look for after recreation; adding only when not yet added keeps one instance
            // per tab in the container.
            transaction.add(R.id.mainContainer, fragment, String.valueOf(id));
        }
        transaction.show(fragment);
        // commit() schedules the transaction, so the title-bar and nav updates below run at once,
        // before the fragment actually appears.
        transaction.commit();
        switch (id) {
            case 1:

                TitleBarUtilty.showTitleBar(this);
                TitleBarUtilty.setTitleBarColor(this, getResources().getColor(R.color.titlebar_white));
                TitleBarUtilty.setTitleBarTextColor(this, getResources().getColor(R.color.colorPrimaryDarkBlue));

                nav_home_icon.setImageResource(R.drawable.nav_home_selected);
                nav_home_tv.setTextColor(getResources().getColor(R.color.colorPrimaryDarkBlue));
                break;

            case 2:

                TitleBarUtilty.showTitleBar(this);
                TitleBarUtilty.setTitleBarColor(this, getResources().getColor(R.color.titlebar_white));
                TitleBarUtilty.setTitleBarTextColor(this, getResources().getColor(R.color.colorPrimaryDarkBlue));

                nav_productInfo_icon.setImageResource(R.drawable.nav_productinfo_selected);
                nav_productInfo_tv.setTextColor(getResources().getColor(R.color.colorPrimaryDarkBlue));
                break;

            case 3:

                TitleBarUtilty.showTitleBar(this);
                TitleBarUtilty.setTitleBarColor(this, getResources().getColor(R.color.colorPrimaryDarkBlue));
                TitleBarUtilty.setTitleBarTextColor(this, getResources().getColor(R.color.white));

                nav_common_icon.setImageResource(R.drawable.nav_common_selected);
                nav_common_tv.setTextColor(getResources().getColor(R.color.colorPrimaryDarkBlue));
                break;

            case 4:
                // The user tab hides the title bar; every other tab calls showTitleBar, so
                // switching away brings it back.
                TitleBarUtilty.hideTitleBar(this);
                nav_user_icon.setImageResource(R.drawable.nav_user_selected);
                nav_user_tv.setTextColor(getResources().getColor(R.color.colorPrimaryDarkBlue));
                break;
        }

        // Each tab switch re-checks login and opens LoginActivity when no user is logged in,
        // without finishing this activity.
        if (!UserService.IsLogin(MainActivity.this)) {
            startActivity(new Intent(_context, LoginActivity.class));
        }
    }

    @Override
    protected void setupView() {
        // Must be assigned before the showFragment call further down in this method.
        fragmentManager = getSupportFragmentManager();
        // a recreated activity gets back the fragments that the manager restored, under their tab id
        homeFragment = fragmentManager.findFragmentByTag("1");
        productInfoFragment = fragmentManager.findFragmentByTag("2");
        commonInfoFragment = fragmentManager.findFragmentByTag("3");
        userFragment = fragmentManager.findFragmentByTag("4");

        //获取导航控件
        nav_common = findViewById(R.id.nav_common);
        nav_home = findViewById(R.id.nav_home);
        nav_productInfo = findViewById(R.id.nav_productInfo);
        nav_user = findViewById(R.id.nav_user);

        //图标
        nav_common_icon = (ImageView) findViewById(R.id.nav_common_icon);
        nav_home_icon = (ImageView) findViewById(R.id.nav_home_icon);
        nav_productInfo_icon = (ImageView) findViewById(R.id.nav_productInfo_icon);
        nav_user_icon = (ImageView) findViewById(R.id.nav_user_icon);

        //文本
        nav_common_tv = (TextView) findViewById(R.id.nav_common_title);
        nav_home_tv = (TextView) findViewById(R.id.nav_home_title);
        nav_productInfo_tv = (TextView) findViewById(R.id.nav_productinfo_title);
        nav_user_tv = (TextView) findViewById(R.id.nav_user_title);

        //按钮监听
        setNavBarOnClickListener(nav_home, 1);
        setNavBarOnClickListener(nav_productInfo, 2);
        setNavBarOnClickListener(nav_common, 3);
        setNavBarOnClickListener(nav_user, 4);

        // Starts on the home tab, once a user is logged in: without one, the check below opens the
        // login screen alone. The title is set separately because showFragment does not set it.
        if (UserService.IsLogin(_context)) {
            showFragment(1);
        }
        TitleBarUtilty.setTitleBarText(this, getTitle(1));

        //判断用户是否登录
        if (!UserService.IsLogin(_context)) {
            Intent intent = new Intent(_context, LoginActivity.class);
            // The login screen is started and this activity finished, so Back from login does not
            // return to the tabs.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // Once login is confirmed, the stored user info is loaded into the static
            // UserService.UserInfo field.
            UserService.UserInfo = UserService.GetUserInfo(_context);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        // A missing "fragment" extra means tab 1; for example, fragment=2 with action equal to
        // Consts.FragmentAction_REBIND reloads the product tab's data and then shows it.
        int fragmentId = intent.getIntExtra("fragment", 1);
        String action = intent.getStringExtra("action");
        // compareTo(...) == 0 is plain string equality; the rebind applies only to tab 2, and any
        // other tab is just shown.
        if (action != null && action.compareTo(Consts.FragmentAction_REBIND) == 0) {
            if (fragmentId == 2) {
                // getFragment creates the product fragment if needed, and the result is cast back
                // to ProductInfoFragment to reach reBindData.
                productInfoFragment = getFragment(fragmentId);
                ((ProductInfoFragment) productInfoFragment).reBindData();
            }
        }

        showFragment(fragmentId);
    }
}
