/*
 * Tests the home tab of MainActivity and the screens its buttons open, against the stub backend.
 * tapHome logs in and taps a home button. next then checks the class of the intent the app started
 * and opens that activity with it, so each test follows the path a user takes. Checks read texts,
 * toasts, adapter rows and drawable resource ids, and waitFor is used for requests that answer on
 * other threads.
 */
package com.fenrania.syspapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fenrania.syspapp.view.home.AboutActivity;
import com.fenrania.syspapp.view.home.AskActivity;
import com.fenrania.syspapp.view.home.AvoidFakeActivity;
import com.fenrania.syspapp.view.home.CaptureActivity;
import com.fenrania.syspapp.view.home.FriendlyReminderActivity;
import com.fenrania.syspapp.view.home.MainActivity;
import com.fenrania.syspapp.view.home.ProductShowActivity;
import com.fenrania.syspapp.view.home.RobotActivity;
import com.fenrania.syspapp.view.home.ShareAppActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    /**
     * Expected colours of the title bar and its centre text, compared as raw ARGB ints read from
     * the views.
     */
    private static final int BLUE = 0xFF1A3E6E, WHITE = 0xFFFFFFFF;

    private MainActivity main;

    /** Logs in, opens the home tab and taps one of its buttons. */
    private void tapHome(int button) throws Exception {
        logIn(PHONE, PASSWORD);
        main = open(MainActivity.class);
        click(main, button);
    }

    /** Opens the activity that the app started, which must be of the given type. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Opening with the started intent itself passes its extras on, as the real start would.
        return open(type, intent);
    }

    private static int icon(Activity a, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which is how
        // selected and plain tab icons are told apart.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachTabShowsOnlyItsFragmentTitleColoursAndIcon() throws Exception {
        logIn(PHONE, PASSWORD);
        main = open(MainActivity.class);
        int[] navs = {R.id.nav_home, R.id.nav_productInfo, R.id.nav_common, R.id.nav_user};
        int[] icons = {R.id.nav_home_icon, R.id.nav_productInfo_icon, R.id.nav_common_icon, R.id.nav_user_icon};
        int[] plain = {R.drawable.nav_home_icon, R.drawable.nav_productinfo_icon, R.drawable.nav_common_icon, R.drawable.nav_user_icon};
        int[] selected = {R.drawable.nav_home_selected, R.drawable.nav_productinfo_selected, R.drawable.nav_common_selected, R.drawable.nav_user_selected};
        String[] titles = {"首页", "产品资讯", "常规资讯", "个人中心"};
        // Per tab, the expected bar background and title colour; tab 3's zeros are never compared
        // because that tab hides the bar.
        int[] bars = {WHITE, WHITE, BLUE, 0}, texts = {BLUE, BLUE, WHITE, 0};
        // The home tab starts selected, so visiting tabs 1, 2 and 3 and then 0 makes every click a
        // real switch, including the way back to home.
        for (int tab : new int[]{1, 2, 3, 0}) {
            click(main, navs[tab]);
            // idle lets the fragment transaction queued by the click run before visibility is
            // checked.
            shadowOf(main.getMainLooper()).idle();
            Fragment[] fragments = {main.homeFragment, main.productInfoFragment, main.commonInfoFragment, main.userFragment};
            for (int i = 0; i < 4; i++) {
                // A fragment that has not been created counts as not visible, so the field of a
                // tab never visited may still be null.
                assertEquals(i == tab, fragments[i] != null && fragments[i].isVisible());
                assertEquals(i == tab ? selected[i] : plain[i], icon(main, icons[i]));
            }
            assertEquals(titles[tab], text(main, R.id.textView_titltbar_center));
            View bar = main.findViewById(R.id.title_bar);
            assertEquals(tab == 3 ? View.GONE : View.VISIBLE, bar.getVisibility());
            if (tab != 3) {
                assertEquals(bars[tab], ((ColorDrawable) bar.getBackground()).getColor());
                assertEquals(texts[tab], ((TextView) main.findViewById(R.id.textView_titltbar_center)).getCurrentTextColor());
            }
        }
        // The product-info button on the home page must switch tabs the same way the bottom bar
        // does, hiding the home fragment rather than removing it.
        click(main, R.id.imgbtn_home_productinfo);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.productInfoFragment.isVisible());
        assertTrue(main.homeFragment.isHidden());
        assertEquals(R.drawable.nav_productinfo_selected, icon(main, R.id.nav_productInfo_icon));
    }

    @Test
    public void askPostsTheQuestionShowsTheAnswerAndOpensTheReminder() throws Exception {
        tapHome(R.id.imgbtn_home_ask);
        AskActivity ask = next(AskActivity.class);
        type(ask, R.id.tv_phone, "13900000001");
        type(ask, R.id.content_tv, "有没有阻燃电缆？");
        click(ask, R.id.btn_submit);
        // The toast appears only after the backend answers on another thread, so the test waits
        // for it before reading it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提交成功，我们会尽快回复您", ShadowToast.getTextOfLatestToast());
        // The stub backend's store records what was posted, so the phone and question are also
        // checked on the server side.
        Map<String, String> q = Backend.store().questions.get(0);
        assertEquals("13900000001", q.get("phone"));
        assertEquals("有没有阻燃电缆？", q.get("content"));
        // After a successful post the app starts FriendlyReminderActivity; next fails if it
        // started anything else.
        assertEquals("友情提示", text(next(FriendlyReminderActivity.class), R.id.textView_titltbar_center));
    }

    @Test
    public void theBackendRefusesAnEmptyQuestion() throws Exception {
        // Opened directly, without logging in; the question is left empty so that the refusal
        // comes back as a message, with nothing stored and no screen started.
        AskActivity ask = open(AskActivity.class);
        type(ask, R.id.tv_phone, "13900000001");
        click(ask, R.id.btn_submit);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请填写问题和手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.store().questions.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The rows of the robot's list as "name|content". */
    private static String row(ListView list, int i) {
        // Drawing row i through the adapter, with no view to recycle, gives the texts the list
        // would show even though the ListView is never laid out.
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.robot_name)).getText() + "|" + ((TextView) v.findViewById(R.id.robot_content)).getText();
    }

    @Test
    public void theRobotAnswersEachQuestionAndRefusesEmptyInput() throws Exception {
        tapHome(R.id.imgbtn_home_robot);
        RobotActivity robot = next(RobotActivity.class);
        ListView list = robot.findViewById(R.id.listview);
        click(robot, R.id.send_btn);
        // Empty input is refused at once, with no rows added, so no waitFor is needed before
        // checking.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        String[][] talk = {{"铜芯电缆什么价格？", "价格以产品页显示为准，含税价含13%增值税。"}, {"多久发货", "付款后3个工作日内发货，运费到付。"}};
        for (int i = 0; i < 2; i++) {
            type(robot, R.id.input_key, talk[i][0]);
            click(robot, R.id.send_btn);
            // The input box is cleared as soon as the question is sent, before the answer arrives.
            assertEquals("", text(robot, R.id.input_key));
            // Each question adds the user's row and then the robot's row, so after question i
            // there are 2i + 2 rows and the answer sits at 2i + 1; for example, 4 rows after the
            // second question, with its answer at index 3.
            int rows = 2 * i + 2;
            waitFor(() -> list.getAdapter().getCount() == rows);
            assertEquals("我：|" + talk[i][0], row(list, 2 * i));
            assertEquals("机器人客服：|" + talk[i][1], row(list, 2 * i + 1));
        }
    }

    @Test
    public void aQrCodeInTheCameraPreviewOpensTheAntiFakeResult() throws Exception {
        tapHome(R.id.imgbtn_home_avoidfake);
        CaptureActivity capture = next(CaptureActivity.class);
        // The field is read by reflection because the frame must match the preview size of the
        // Camera the activity opened.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode("SYSP-2024-000123", BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 preview frame: width × height luminance bytes followed by half as many
        // chroma bytes, which are left at zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
        // Delivering the frame as the camera would makes CaptureActivity decode it, finish, and
        // start the result screen showing the text encoded above.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        AvoidFakeActivity result = next(AvoidFakeActivity.class);
        assertEquals("SYSP-2024-000123", text(result, R.id.qr_result));
    }

    @Test
    public void aboutShareAppAndProductShowOpenTheirPages() throws Exception {
        tapHome(R.id.imgbtn_home_about);
        assertEquals("关于我们", text(next(AboutActivity.class), R.id.textView_titltbar_center));
        // main stays on the home tab, because each page opens as a separate activity, so the other
        // home buttons can be tapped in turn.
        click(main, R.id.imgbtn_home_share);
        assertEquals("分享应用", text(next(ShareAppActivity.class), R.id.textView_titltbar_center));
        click(main, R.id.imgbtn_home_showproduct);
        assertEquals("产品展示", text(next(ProductShowActivity.class), R.id.textView_titltbar_center));
    }
}
