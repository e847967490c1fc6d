/*
 * Drives the price-table screens of the app against the test backend and checks what they show.
 * Each test logs in, opens the price tab of MainActivity and waits for the asynchronously filled
 * ListView before reading rows as "|"-joined text. The tests cover switching type tabs, opening a
 * stock screen from a price cell, picking another series from the drawer, and building the table
 * from cached prices after the server is stopped. They also check what is reported when there is
 * no cache, when the activity dies early, and when the series call is refused.
 */
package com.fenrania.syspapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.syspapp.common.FileUtil;
import com.fenrania.syspapp.view.commonInfo.CommonSeriseActivity;
import com.fenrania.syspapp.view.commonInfo.StockActivity;
import com.fenrania.syspapp.view.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PriceTableTest extends AppTest {
    /** The row's texts (spec, then the price columns shown), joined by "|"; laid out first. */
    private static String row(ListView list, int i) {
        // Measuring and laying out at a fixed 1080×1920 makes the ListView create its child views.
        // getChildAt counts on-screen children, so index i matches adapter position i only while
        // the list is scrolled to the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Rows of the series and drawer lists are a single TextView, so their text is returned as
        // it is.
        if (list.getChildAt(i) instanceof TextView) return ((TextView) list.getChildAt(i)).getText().toString();
        ViewGroup row = (ViewGroup) list.getChildAt(i);
        StringBuilder b = new StringBuilder();
        // Hidden columns are skipped, but a visible cell with empty text still adds its separator.
        // That is why a spec with no price for the last type ends in "|", as in
        // "3×25|77.40|89.30|".
        for (int c = 0; c < row.getChildCount(); c++)
            if (row.getChildAt(c).getVisibility() == View.VISIBLE) b.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
        return b.toString();
    }

    /** Draws a second of frames: the drawer slides while drawn. */
    private static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms each advance the main looper by about 0.96 s. Each step is followed by
        // a draw, so the animation progresses frame by frame.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * The tab's content appears only after the click is handled, so the method waits until the
     * listview exists rather than assuming it is there.
     */
    private MainActivity priceTab() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.nav_common);
        waitFor(() -> main.findViewById(R.id.listview) != null);
        return main;
    }

    @Test
    public void thePriceTableShowsTheFirstSeriesAndItsTypesAndOpensTheStockOfAPrice() throws Exception {
        logIn(PHONE, PASSWORD);
        MainActivity main = priceTab();
        ListView list = main.findViewById(R.id.listview);
        // Two rows are expected here, one per spec of the first series, 3×25 and 3×35.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("电力电缆 0.6/1kV", text(main, R.id.series));
        ViewGroup tabs = main.findViewById(R.id.typelist);
        assertEquals(3, tabs.getChildCount());
        assertEquals("YJV|YJV22|YJLV", text(main, R.id.type2) + "|" + text(main, R.id.type3) + "|" + text(main, R.id.type4));
        assertEquals("3×25|77.40|89.30|", row(list, 0));
        // The empty middle field means YJV22 has no 3×35 price, while YJLV has 35.60.
        assertEquals("3×35|104.00||35.60", row(list, 1));

        // Clicking the third tab (YJLV) moves its column to the front while the others keep their
        // order. Row 1 therefore becomes 35.60, 104.00 and the empty YJV22 cell.
        tabs.getChildAt(2).performClick();
        assertEquals("YJLV|YJV|YJV22", text(main, R.id.type2) + "|" + text(main, R.id.type3) + "|" + text(main, R.id.type4));
        assertEquals("3×35|35.60|104.00|", row(list, 1));

        ((ViewGroup) list.getChildAt(1)).getChildAt(2).performClick();
        Intent stock = started();
        assertEquals(StockActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("0.6/1kV", stock.getStringExtra("Voltage"));
        assertEquals("YJV", stock.getStringExtra("productType"));
        assertEquals("3×35", stock.getStringExtra("specName"));

        click(main, R.id.series);
        ListView drawer = main.findViewById(R.id.drawer_list);
        // The drawer must be drawn over several frames to finish sliding in before its rows are
        // clicked.
        frames(main);
        waitFor(() -> drawer.getAdapter().getCount() == 3);
        assertEquals("控制电缆 450/750V", row(drawer, 2));
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        // The table refills asynchronously after the pick, so the test waits for row 1's spec to
        // change rather than checking at once.
        waitFor(() -> row(list, 1).startsWith("7×1.5"));
        assertEquals("控制电缆 450/750V", text(main, R.id.series));
        assertEquals("KVV|KVVP", text(main, R.id.type2) + "|" + text(main, R.id.type3));
        // KVVP has no 7×1.5 price, so its cell is empty and the row ends in "|".
        assertEquals("7×1.5|10.40|", row(list, 1));
    }

    @Test
    public void theCachedPricesBuildTheTableWhenTheBackendIsDown() throws Exception {
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.nav_user);
        waitFor(() -> main.findViewById(R.id.cache) != null);
        click(main, R.id.cache);
        waitFor(() -> "缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved cache time is read back because the offline toast has to quote it exactly.
        String time = FileUtil.read(app, "time.txt");

        // stop(0) closes the server without delay, so every call after this point fails and the
        // screen must fall back to the cache.
        server.stop(0);
        MainActivity offline = priceTab();
        ListView list = offline.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("正在加载缓存，缓存时间：" + time, ShadowToast.getTextOfLatestToast());
        assertEquals("电力电缆 0.6/1kV", text(offline, R.id.series));
        assertEquals("YJV|YJV22|YJLV", text(offline, R.id.type2) + "|" + text(offline, R.id.type3) + "|" + text(offline, R.id.type4));
        assertEquals("3×35|104.00||35.60", row(list, 1));

        // Switching series offline must also work from the cache, which holds the types, specs and
        // prices of every series, not only the first one.
        click(offline, R.id.series);
        ListView drawer = offline.findViewById(R.id.drawer_list);
        frames(offline);
        waitFor(() -> drawer.getAdapter().getCount() == 3);
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        waitFor(() -> row(list, 1).startsWith("7×1.5"));
        assertEquals("控制电缆 450/750V", text(offline, R.id.series));
        assertEquals("4×1.5|6.60|8.00", row(list, 0));
    }

    @Test
    public void withoutACacheTheDownBackendIsReported() throws Exception {
        logIn(PHONE, PASSWORD);
        // The server is stopped before anything is cached, so the price tab has nothing to fall
        // back on.
        server.stop(0);
        priceTab();
        waitFor(() -> app.getString(R.string.httpError).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTableLeftBeforeItsAnswersArriveStillFillsWithoutACrash() throws Exception {
        logIn(PHONE, PASSWORD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.nav_common);
        // Pending fragment transactions are run at once so that the listview exists without
        // waiting.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        ListView list = controller.get().findViewById(R.id.listview);
        // The activity is destroyed before the answers come back. The wait below passes only if
        // the adapter is still filled afterwards without an exception.
        controller.pause().stop().destroy();
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void aRefusedSeriesListIsReported() throws Exception {
        logIn(PHONE, PASSWORD);
        // Every call answers with a non-zero Code, so the series list is refused and the screen
        // reports that no data was found.
        answerEveryCall("{\"Code\":1,\"Message\":\"暂停服务\"}");
        priceTab();
        waitFor(() -> "未查询到相关数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theSeriesListShowsEverySeries() {
        CommonSeriseActivity activity = open(CommonSeriseActivity.class);
        ListView list = activity.findViewById(R.id.listview);
        // Three rows are expected: one per series and voltage, which covers two series names.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("电力电缆 0.6/1kV|电力电缆 8.7/15kV|控制电缆 450/750V", row(list, 0) + "|" + row(list, 1) + "|" + row(list, 2));
    }
}
