/*
 * Walks the ordering flow against the stub backend: prices on the product tab's wheels, building
 * the option order, confirming, signing the contract, and then listing, cancelling and checking
 * the stock of orders. The order being built lives in ProductService's statics; AppTest resets
 * them before each test, and add, contract and the product tab all read and write them. main keeps
 * the controller of the MainActivity opened by tab, so a later intent can be delivered to that
 * same activity. Most checks wait for text the app fills in once the backend answers.
 */
package com.fenrania.syspapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.Store;
import com.fenrania.syspapp.model.OrderModel;
import com.fenrania.syspapp.service.ProductService;
import com.fenrania.syspapp.view.commonInfo.StockActivity;
import com.fenrania.syspapp.view.home.MainActivity;
import com.fenrania.syspapp.view.product.ComfirmOrderActivity;
import com.fenrania.syspapp.view.product.GetPromoCodeActivity;
import com.fenrania.syspapp.view.product.OrderContractActivity;
import com.fenrania.syspapp.view.product.OrderDetailActivity;
import com.fenrania.syspapp.view.user.MyOrderListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class OrderingTest extends AppTest {
    /**
     * Set by tab and used again in anOrderIsSavedShownAndTheProductTabEmptied to deliver the
     * return intent with newIntent.
     */
    private ActivityController<MainActivity> main;

    /** Logs in, opens the product tab and waits for the first product's prices. */
    private MainActivity productTab() throws Exception {
        logIn(PHONE, PASSWORD);
        return tab();
    }

    private MainActivity tab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.nav_productInfo);
        // The price view may not exist until the product fragment is created, so it is checked for
        // null before its text is read.
        waitFor(() -> main.get().findViewById(R.id.productinfo_taxprice_tv) != null
                && !text(main.get(), R.id.productinfo_taxprice_tv).isEmpty());
        return main.get();
    }

    private static void pick(Activity a, int wheel, int row) {
        ((ViewGroup) a.findViewById(wheel)).getChildAt(row).performClick();
    }

    private static String rows(Activity a, int wheel) {
        ViewGroup w = a.findViewById(wheel);
        List<String> l = new ArrayList<>();
        // Collects the texts of the wheel's children as a list string such as "[KVV, KVVP]", the
        // form compared below.
        for (int i = 0; i < w.getChildCount(); i++) l.add(((TextView) w.getChildAt(i)).getText().toString());
        return l.toString();
    }

    private static void prices(Activity a, String tax, String plain) {
        waitFor(() -> text(a, R.id.productinfo_taxprice_tv).equals(tax) && text(a, R.id.productinfo_price_tv).equals(plain));
    }

    private static void add(Activity a, String meters) {
        // The size is captured before adding, so the wait ends only when this call's line has
        // arrived and not on an earlier one.
        int n = ProductService.getOptionOrder().size();
        type(a, R.id.input_productinfo_meters, meters);
        click(a, R.id.productinfo_optionorder_btn);
        waitFor(() -> ProductService.getOptionOrder().size() > n);
    }

    /** Row i of a list, as its adapter draws it. */
    private static View row(Activity a, int list, int i) {
        ListView l = a.findViewById(list);
        return l.getAdapter().getView(i, null, l);
    }

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int count(Activity a, int list) {
        return ((ListView) a.findViewById(list)).getCount();
    }

    private static float number(Activity a, int id) {
        // Strips everything except digits and dots, so a total shown with a currency sign, such as
        // 12340.0, parses as 12340.
        return Float.parseFloat(text(a, id).replaceAll("[^0-9.]", ""));
    }

    private Intent startedNext() {
        // The next screen may be started only after a backend answer, so this waits with peek,
        // which leaves the intent queued for started to remove.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return started();
    }

    @Test
    public void thePriceFollowsEachWheel() throws Exception {
        MainActivity a = productTab();
        // Each pick changes one wheel and the new prices come back from the backend, so they are
        // awaited; each pair is the tax price and then the plain price.
        prices(a, "77.4", "68.5");
        pick(a, R.id.wheelview_spec, 1);
        prices(a, "104.0", "92.0");
        pick(a, R.id.wheelview_type, 1);
        prices(a, "89.3", "79.0");
        pick(a, R.id.wheelview_struct, 1);
        prices(a, "35.6", "31.5");
        pick(a, R.id.wheelview_vol, 1);
        prices(a, "186.5", "165.0");
        pick(a, R.id.wheelview_serise, 1);
        prices(a, "6.6", "5.8");
        // After the series pick, the voltage, structure, type and spec wheels hold exactly these
        // values.
        assertEquals("[450/750V] [铜芯] [KVV, KVVP] [4×1.5, 7×1.5]", rows(a, R.id.wheelview_vol) + " " + rows(a, R.id.wheelview_struct)
                + " " + rows(a, R.id.wheelview_type) + " " + rows(a, R.id.wheelview_spec));
    }

    @Test
    public void theOrderListPricesEachLineAtTheChosenPriceAndKeepsTheTotals() throws Exception {
        MainActivity a = productTab();
        add(a, "100");
        // This makes later lines use the plain price: the second line comes to 50 × 92.0 = 4600.0,
        // while the first keeps the tax price 77.4.
        click(a, R.id.productinfo_price_ll);
        pick(a, R.id.wheelview_spec, 1);
        prices(a, "104.0", "92.0");
        add(a, "50");
        assertEquals("77.4", cell(row(a, R.id.optionOrder_listView, 0), R.id.optionOrder_price));
        assertEquals("4600.0", cell(row(a, R.id.optionOrder_listView, 1), R.id.optionOrder_totalprice));
        // The cable total is 100 × 77.4 + 50 × 92.0 = 7740 + 4600 = 12340, and with no tool yet
        // the grand total equals it.
        assertEquals(12340, number(a, R.id.producinfo_cable_totalprice), 0.01);
        assertEquals(12340, number(a, R.id.producinfo_totalprice), 0.01);
        assertEquals(176, number(a, R.id.producinfo_totalWeight), 0.01);
        click(a, R.id.productinfo_tool_checkbox);
        // Ticking the box sets ProductService's tool flag, but the tab's totals checked below
        // still equal the cable total, so no tool cost is added here.
        assertTrue(ProductService.getNeedTool());
        row(a, R.id.optionOrder_listView, 0).findViewById(R.id.optionOrder_cancel).performClick();
        // Cancelling the first line leaves only the 50 m line, so the cable total drops to 4600
        // and the weight falls from 176 to 71.
        waitFor(() -> number(a, R.id.producinfo_cable_totalprice) == 4600);
        assertEquals(4600, number(a, R.id.producinfo_totalprice), 0.01);
        assertEquals(71, number(a, R.id.producinfo_totalWeight), 0.01);
        assertEquals(1, count(a, R.id.optionOrder_listView));
    }

    @Test
    public void withTheBackendDownTheWheelsComeFromTheLastLoad() throws Exception {
        productTab();
        // With the backend gone, the reopened tab can only use the wheels and prices kept from the
        // load above; those prices are shown with two decimals, such as 77.40 instead of 77.4.
        server.stop(0);
        MainActivity a = tab();
        prices(a, "77.40", "68.50");
        assertEquals("[电力电缆, 控制电缆]", rows(a, R.id.wheelview_serise));
        pick(a, R.id.wheelview_serise, 1);
        prices(a, "6.60", "5.80");
    }

    @Test
    public void anOrderIsSavedShownAndTheProductTabEmptied() throws Exception {
        MainActivity a = productTab();
        add(a, "100");
        click(a, R.id.productinfo_tool_checkbox);
        click(a, R.id.productinfo_saveorder_btn);
        // Each step of the flow starts the next screen, which is opened here with the intent the
        // app started, extras included.
        Activity confirm = open(ComfirmOrderActivity.class, startedNext());
        type(confirm, R.id.tv_comfirmorder_reciver, "王五");
        type(confirm, R.id.tv_comfirmorder_phone, "13900000000");
        type(confirm, R.id.tv_comfirmorder_addr, "广州市天河路1号");
        click(confirm, R.id.submit_order_btn);
        Activity contract = open(OrderContractActivity.class, startedNext());
        // The contract text comes from the backend, so the box is ticked only once that text has
        // arrived.
        waitFor(() -> text(contract, R.id.contract).startsWith("买卖合同"));
        click(contract, R.id.contract_checkbox);
        click(contract, R.id.contract_okBtn);
        Intent next = startedNext();
        Store.Order o = Backend.store().orders.get(0);
        assertEquals("王五", o.name);
        // 7940 is 100 m at the tax price 77.4, that is 7740, plus the 200 tool cost the detail
        // screen shows.
        assertEquals(7940, o.total, 0.01);
        // The order number the backend assigned is handed to the detail screen as the orderId
        // extra.
        assertEquals(o.orderNo, next.getStringExtra("orderId"));
        Activity detail = open(OrderDetailActivity.class, next);
        waitFor(() -> text(detail, R.id.totalPrice).equals("￥7940.00"));
        assertEquals("￥200.00", text(detail, R.id.toolCost));
        assertEquals(o.orderNo, text(detail, R.id.tv_order_no));
        click(detail, R.id.btn_titltbar_left_arrow);
        Intent back = started();
        // singleTask hands the intent to the running MainActivity
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // The return intent goes to the MainActivity still held in main, which must show the
        // product tab with the order list, the total and the meters field emptied.
        main.newIntent(back);
        waitFor(() -> a.productInfoFragment.isVisible());
        assertEquals(0, count(a, R.id.optionOrder_listView));
        assertEquals("￥0.0", text(a, R.id.producinfo_totalprice));
        assertEquals("", text(a, R.id.input_productinfo_meters));
    }

    @Test
    public void thePromoCodeScreenCallsTheDealerOfTheUsersCity() throws Exception {
        logIn(PHONE, PASSWORD);
        // Opened directly, with no order in progress; the dealer shown is looked up for the
        // logged-in user.
        Activity confirm = open(ComfirmOrderActivity.class);
        click(confirm, R.id.getpromo_btn);
        Activity promo = open(GetPromoCodeActivity.class, started());
        waitFor(() -> text(promo, R.id.dealerinfo_contentphone).equals("联系电话：020-80000001"));
        assertEquals("姓名：张经理", text(promo, R.id.dealerinfo_contentname));
        click(promo, R.id.call);
        // Without the CALL_PHONE permission a tap only shows this toast; once the permission is
        // granted, the same tap starts an ACTION_CALL to the dealer's number.
        assertEquals("未对应用授权", getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        click(promo, R.id.call);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:020-80000001", call.getDataString());
    }

    /** An order of the seeded user, stored as saveOrder stores one. */
    private static Store.Order order(String no, float total) {
        // Added straight to the backend store rather than through the app, so the list tests start
        // with known orders; userId 1 ties the order to the user they log in as.
        Store.Order o = new Store.Order();
        o.orderNo = no;
        o.userId = 1;
        o.createDate = "2026-01-01 10:00:00";
        o.total = total;
        Backend.store().orders.add(o);
        return o;
    }

    @Test
    public void myOrdersListsCancelsAndOpensTheUsersOrders() throws Exception {
        order("N1", 100);
        Store.Order kept = order("N2", 250);
        logIn(PHONE, PASSWORD);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(m, R.id.nav_user);
        waitFor(() -> m.findViewById(R.id.user_myorderlist) != null);
        click(m, R.id.user_myorderlist);
        Activity list = open(MyOrderListActivity.class, started());
        waitFor(() -> count(list, R.id.orderlist) == 2);
        View first = row(list, R.id.orderlist, 0);
        assertEquals("N1", cell(first, R.id.order_no_tv));
        // Cancelling N1 removes it from the backend as well as from the list, leaving the store
        // holding exactly the kept order.
        first.findViewById(R.id.order_cancel_btn).performClick();
        waitFor(() -> count(list, R.id.orderlist) == 1);
        assertEquals(List.of(kept), Backend.store().orders);
        View second = row(list, R.id.orderlist, 0);
        assertEquals("250.0", cell(second, R.id.tv_order_money));
        // Clicking the row itself, not its cancel button, opens that order's detail screen.
        second.performClick();
        Activity detail = open(OrderDetailActivity.class, started());
        waitFor(() -> text(detail, R.id.tv_order_no).equals("N2"));
    }

    @Test
    public void theStockOfAnOrderLineShowsTotalsAndTheOwnAreaAndFactoryRows() throws Exception {
        MainActivity a = productTab();
        add(a, "100");
        // The search button of an order line opens StockActivity for that line's product.
        row(a, R.id.optionOrder_listView, 0).findViewById(R.id.optionOrder_search).performClick();
        Activity stock = open(StockActivity.class, started());
        // The total is 1400 in the user's area, plus 3000 at the factory, plus 500 elsewhere,
        // which gives 4900.
        waitFor(() -> text(stock, R.id.txtTotalStock).equals("4900"));
        assertEquals("1400", text(stock, R.id.currentAreaStock_count));
        assertEquals("3000", text(stock, R.id.shenyiStock_count));
        assertEquals("500", text(stock, R.id.otherAreaStock_count));
        // Tapping a summary row fills the list below with that group's rows and sets its heading;
        // the own-area group has two rows here.
        click(stock, R.id.currentAreaStock);
        assertEquals(2, count(stock, R.id.listView));
        assertEquals("番禺仓", cell(row(stock, R.id.listView, 1), R.id.note));
        click(stock, R.id.shenyiStock);
        assertEquals("厂家库存", text(stock, R.id.area));
        assertEquals("3000", cell(row(stock, R.id.listView, 0), R.id.meter));
    }

    @Test
    public void theStockRowsDoNothingWithoutTheStock() {
        // With no backend the stock never loads, and taps on the summary rows must leave the list
        // hidden.
        server.stop(0);
        Activity stock = open(StockActivity.class);
        click(stock, R.id.currentAreaStock);
        click(stock, R.id.shenyiStock);
        assertEquals(View.GONE, stock.findViewById(R.id.list_stock).getVisibility());
    }

    @Test
    public void theProductTabRefusesEmptyMetersAndAnEmptyOrder() throws Exception {
        MainActivity a = productTab();
        // Both refusals are immediate toasts, so no waitFor is needed, and nothing is added to the
        // order or started.
        click(a, R.id.productinfo_optionorder_btn);
        assertEquals("请输入米数", getTextOfLatestToast());
        click(a, R.id.productinfo_saveorder_btn);
        assertEquals("请选择产品", getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ProductService.getOptionOrder().isEmpty());
    }

    @Test
    public void theConfirmScreenAsksForReceiverPhoneAndAddressInTurnAndHidesThePromoCodeFromDealers() throws Exception {
        logIn(PHONE, PASSWORD);
        Activity c = open(ComfirmOrderActivity.class);
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_promocode).getVisibility());
        // The missing fields are refused one at a time, in the order receiver, phone, address;
        // filling one moves the refusal on to the next.
        click(c, R.id.submit_order_btn);
        assertEquals("请填写收货人", getTextOfLatestToast());
        type(c, R.id.tv_comfirmorder_reciver, "王五");
        click(c, R.id.submit_order_btn);
        assertEquals("请填写联系方式", getTextOfLatestToast());
        type(c, R.id.tv_comfirmorder_phone, "13900000000");
        click(c, R.id.submit_order_btn);
        assertEquals("请填写收货地址", getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second user with accounttype 2 is added to the store; logging in as this user must
        // hide the promo code row.
        Store.User dealer = new Store.User();
        dealer.userId = 2;
        dealer.phone = "13800000002";
        dealer.password = PASSWORD;
        dealer.city = "杭州市";
        dealer.accounttype = 2;
        dealer.invitecode = "HZ0002";
        Backend.store().users.add(dealer);
        logIn(dealer.phone, PASSWORD);
        assertEquals(View.GONE, open(ComfirmOrderActivity.class).findViewById(R.id.ll_promocode).getVisibility());
    }

    /** The contract screen for one line of 100 m of product 1 at the tax price, with that promo code. */
    private Activity contract(String promo) {
        // Builds the order straight through ProductService, so the contract screen can be tested
        // without the product tab or the confirm screen.
        OrderModel line = new OrderModel();
        line.productId = "1";
        line.meters = 100;
        line.istax = true;
        ProductService.AddToOptionOrder(line);
        ProductService.setOrderInfo("13900000000", "王五", "广州市天河路1号", promo);
        return open(OrderContractActivity.class);
    }

    @Test
    public void theContractNeedsTheTickAndTheBackendRefusesAnUnknownPromoCode() throws Exception {
        logIn(PHONE, PASSWORD);
        Activity c = contract("NOPE");
        click(c, R.id.contract_okBtn);
        assertEquals("请同意后进行该操作", getTextOfLatestToast());
        // Ticking twice leaves the box unticked, so the refusal repeats; only the third tick lets
        // the order go to the backend.
        click(c, R.id.contract_checkbox);
        click(c, R.id.contract_checkbox);
        click(c, R.id.contract_okBtn);
        assertEquals("请同意后进行该操作", getTextOfLatestToast());
        click(c, R.id.contract_checkbox);
        click(c, R.id.contract_okBtn);
        waitFor(() -> "优惠码无效".equals(getTextOfLatestToast()));
        assertTrue(Backend.store().orders.isEmpty());
        // The refused order leaves its line in ProductService, which is why resetOrderInfo clears
        // it before the next contract is built.
        assertEquals(1, ProductService.getOptionOrder().size());

        ProductService.resetOrderInfo();
        Activity d = contract("YH100");
        click(d, R.id.contract_checkbox);
        click(d, R.id.contract_okBtn);
        startedNext();
        // With YH100 the total is 100 × 77.4 = 7740 less the benefit of 100, giving 7640; this
        // order has no tool cost.
        assertEquals(7640, Backend.store().orders.get(0).total, 0.01);
        assertEquals(100, Backend.store().orders.get(0).benefit, 0.01);
    }

    @Test
    public void cancellingAnOrderTheBackendNoLongerHasKeepsItsRow() throws Exception {
        order("N1", 100);
        logIn(PHONE, PASSWORD);
        Activity list = open(MyOrderListActivity.class);
        waitFor(() -> count(list, R.id.orderlist) == 1);
        // Emptying the store after the list has loaded makes the cancel call fail; the row must
        // stay and the backend's message is shown.
        Backend.store().orders.clear();
        row(list, R.id.orderlist, 0).findViewById(R.id.order_cancel_btn).performClick();
        waitFor(() -> "订单不存在".equals(getTextOfLatestToast()));
        assertEquals(1, count(list, R.id.orderlist));
    }

    @Test
    public void aProductWithNoStockInTheUsersCityListsNoOwnAreaRows() throws Exception {
        logIn(PHONE, PASSWORD);
        // The extras select the product by voltage, type and spec, without going through the
        // product tab.
        Intent i = new Intent(app, StockActivity.class);
        i.putExtra("Voltage", "450/750V");
        i.putExtra("productType", "KVV");
        i.putExtra("specName", "4×1.5");
        Activity stock = open(StockActivity.class, i);
        // The total is 2400, with 0 in the user's area and 400 elsewhere; the own-area list stays
        // empty but still gets its heading.
        waitFor(() -> text(stock, R.id.txtTotalStock).equals("2400"));
        assertEquals("0", text(stock, R.id.currentAreaStock_count));
        assertEquals("400", text(stock, R.id.otherAreaStock_count));
        click(stock, R.id.currentAreaStock);
        assertEquals("所在地区", text(stock, R.id.area));
        assertEquals(0, count(stock, R.id.listView));
    }
}
