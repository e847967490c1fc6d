/*
 * Exercises the rebate and product-sharing screens against the test backend, whose Store the tests
 * edit directly before and during each run. The rebate test builds a chain of invited users with
 * orders, then checks the per-level table, the total, and that drawing money works only once. The
 * sharing tests pick a series through the picker activity, hand its result back by hand, and check
 * the intents built for each share target. They also cover the link recorded by the backend and
 * the toasts shown when a series has no products, when there are no series at all, or when the
 * server is down.
 */
package com.fenrania.syspapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.Store;
import com.fenrania.syspapp.view.home.MainActivity;
import com.fenrania.syspapp.view.user.RebateInfoActivity;
import com.fenrania.syspapp.view.user.SerisePopActivity;
import com.fenrania.syspapp.view.user.ShareProductActivity;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShareRebateTest extends AppTest {
    /** The text of the view id in list row i, laid out first. */
    private static String cell(ListView list, int i, int id) {
        // Laying the list out at a fixed size makes it create row views; row i is the i-th
        // on-screen child, which matches position i only at the top of the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /** A user invited by inviter, with one order of that total. */
    private static void invited(int id, int inviter, float total) {
        // With id 2, the phone is "13900000002" and the invite code is "CODE2".
        Store.User u = new Store.User();
        u.userId = id;
        u.phone = "1390000000" + id;
        u.invitecode = "CODE" + id;
        u.inviter = inviter;
        // The user and the order go straight into the backend's store without registration or
        // checkout, so the order's total is the only order field set.
        Backend.store().users.add(u);
        Store.Order o = new Store.Order();
        o.orderNo = "N" + id;
        o.userId = id;
        o.total = total;
        Backend.store().orders.add(o);
    }

    private static String drawMoney(RebateInfoActivity activity) {
        // The dialog shown before the click is kept so the wait can tell a newly shown dialog from
        // the old one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(activity, R.id.drawmoney_btn);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theRebateShowsEachLevelOfInvitedOrdersAndIsDrawnOnce() throws Exception {
        // This builds the chain 1 ← 2 ← 3 ← 4: user 2 was invited by user 1, and so on. With two
        // rebate levels, user 4's order is beyond the logged-in user's reach.
        invited(2, 1, 1000);
        invited(3, 2, 500);
        invited(4, 3, 800);
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.nav_user);
        waitFor(() -> main.findViewById(R.id.rebate_rl) != null);
        click(main, R.id.rebate_rl);
        RebateInfoActivity rebate = open(RebateInfoActivity.class, started());
        ListView list = rebate.findViewById(R.id.rebate_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Level 1 earns 1000 × 0.03 = 30 and level 2 earns 500 × 0.01 = 5, so the total is ￥35.0.
        assertEquals("￥35.0", text(rebate, R.id.tv_totalrebate));
        assertEquals("1 1000.0 0.03 ￥30.0", cell(list, 0, R.id.lv_tv) + " " + cell(list, 0, R.id.count_tv) + " "
                + cell(list, 0, R.id.rate_tv) + " " + cell(list, 0, R.id.earnings_tv));
        assertEquals("2 500.0 0.01 ￥5.0", cell(list, 1, R.id.lv_tv) + " " + cell(list, 1, R.id.count_tv) + " "
                + cell(list, 1, R.id.rate_tv) + " " + cell(list, 1, R.id.earnings_tv));
        assertEquals(Backend.store().rule, text(rebate, R.id.rule));

        // The first draw takes the full 35, shown with two decimals. After it, earnings minus
        // drawn is 0, so the second draw is refused.
        assertEquals("已提现￥35.00", drawMoney(rebate));
        assertEquals(35f, Backend.store().users.get(0).drawn, 0);
        assertEquals("暂无可提现的返利", drawMoney(rebate));
    }

    @Test
    public void productsOfThePickedSeriesAreSharedWithTheBackendsLink() throws Exception {
        // No login is needed because none of the calls this screen makes require a logged-in user.
        ShareProductActivity share = open(ShareProductActivity.class);
        ListView list = share.findViewById(R.id.listview);
        // The first series, 电力电缆, has five products.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("电力电缆", text(share, R.id.serise_name));
        // The price is shown as the raw number 77.4, not formatted to two decimals as in the price
        // table.
        assertEquals("YJV 3×25 77.4", cell(list, 0, R.id.type) + " " + cell(list, 0, R.id.spec) + " " + cell(list, 0, R.id.price));

        click(share, R.id.share_head);
        Intent pick = started();
        SerisePopActivity pop = open(SerisePopActivity.class, pick);
        WheelView wheel = pop.findViewById(R.id.wheelview_serise);
        // The wheel holds one entry per distinct series name, so two here.
        waitFor(() -> wheel.getChildCount() == 2);
        wheel.getChildAt(1).performClick();
        click(pop, R.id.tv_hide_pan);
        // The picker's result is handed back to the share screen by hand, since the two activities
        // were opened separately.
        shadowOf(share).receiveResult(pick, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("控制电缆", text(share, R.id.serise_name));
        assertEquals("KVV 4×1.5 6.6", cell(list, 0, R.id.type) + " " + cell(list, 0, R.id.spec) + " " + cell(list, 0, R.id.price));

        // The expected link is built from the syspapp.host property. That property must equal the
        // base the backend builds from the request's Host header.
        String url = System.getProperty("syspapp.host") + "/share?seriesName=" + URLEncoder.encode("控制电缆", UTF_8);
        click(share, R.id.share_btn);
        Intent[] qq = new Intent[1];
        // The share link is fetched asynchronously, so the QQ button is clicked again until a
        // started intent carries the expected targetUrl.
        waitFor(() -> {
            click(share, R.id.qq);
            qq[0] = shadowOf(app).getNextStartedActivity();
            return qq[0] != null && url.equals(qq[0].getStringExtra("targetUrl"));
        });
        assertEquals("com.tencent.mobileqq", qq[0].getPackage());
        waitFor(() -> !Backend.store().shares.isEmpty());
        // The share report holds the platform, the action and the series name.
        assertEquals(Map.of("p", "qq", "action", "share", "serise", "控制电缆"), Backend.store().shares.get(0));

        click(share, R.id.weibo);
        // With Weibo not installed, the click starts nothing and only a toast is shown.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", ShadowToast.getTextOfLatestToast());
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // With versionCode 10350, the intent goes to Weibo without a "url" extra. With 10351 it
        // carries the link.
        weibo.versionCode = 10350;
        shadowOf(app.getPackageManager()).installPackage(weibo);
        click(share, R.id.weibo);
        Intent sent = started();
        assertEquals("com.sina.weibo", sent.getPackage());
        assertNull(sent.getStringExtra("url"));
        weibo.versionCode = 10351;
        shadowOf(app.getPackageManager()).installPackage(weibo);
        click(share, R.id.weibo);
        sent = started();
        assertEquals(url, sent.getStringExtra("url"));

        click(share, R.id.weixin);
        sent = started();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(url, sent.getStringExtra("url"));
    }

    @Test
    public void aSeriesWithoutProductsGetsNoLinkToShare() {
        ShareProductActivity share = open(ShareProductActivity.class);
        ListView list = share.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 5);
        // The 控制电缆 products are removed only after the first series has loaded, so the screen
        // starts out normally.
        Backend.store().products.removeIf(p -> p.series.equals("控制电缆"));
        click(share, R.id.share_head);
        // The picker is bypassed by delivering its result directly. It no longer offers 控制电缆,
        // because the series list is built from the products.
        shadowOf(share).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("seriseName", "控制电缆"));
        waitFor(() -> "该系列暂无产品".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        click(share, R.id.qq);
        // The product call failed, so no link was fetched and sharing reports that the link is not
        // ready.
        assertEquals("分享链接还未初始化！请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoSeriesTheShareScreenStaysEmpty() {
        Backend.store().products.clear();
        ShareProductActivity share = open(ShareProductActivity.class);
        settle();
        // With no products there are no series, so the series title stays empty.
        assertEquals("", text(share, R.id.serise_name));
    }

    @Test
    public void withoutTheBackendsLinkNothingIsShared() {
        // With the server stopped, the share link can never load.
        server.stop(0);
        ShareProductActivity share = open(ShareProductActivity.class);
        click(share, R.id.share_btn);
        for (int id : new int[] {R.id.qq, R.id.weibo}) {
            // Toasts are reset on each pass so the assertion sees this click's toast, not one left
            // from the previous button.
            ShadowToast.reset();
            click(share, id);
            assertEquals("分享链接还未初始化！请稍后再试", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
