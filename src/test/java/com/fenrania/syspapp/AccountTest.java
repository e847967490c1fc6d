/*
 * Robolectric tests that drive the account screens end to end against the test backend:
 * registration, login, password recovery and change, logout, identity verification with image
 * uploads, binding an invite code through a scanned QR, and saving one's own invite QR. Each test
 * types into fields, clicks views, and follows each started intent by building the next activity
 * from it. For activities started for a result, answer feeds the result back by hand.
 * Backend.store() exposes the server's state for assertions. PHONE, PASSWORD, app, server and the
 * open, click, type, text, started and waitFor helpers are inherited from AppTest.
 */
package com.fenrania.syspapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import backend.Backend;
import backend.Store;
import com.fenrania.syspapp.view.home.CaptureActivity;
import com.fenrania.syspapp.view.home.MainActivity;
import com.fenrania.syspapp.service.UserService;
import com.fenrania.syspapp.view.user.AccountDetailActivity;
import com.fenrania.syspapp.view.user.BindInviteCodeActivity;
import com.fenrania.syspapp.view.user.ChangePasswordActivity;
import com.fenrania.syspapp.view.user.GetInviteCodeActivity;
import com.fenrania.syspapp.view.user.GetPaswordActivity;
import com.fenrania.syspapp.view.user.LoginActivity;
import com.fenrania.syspapp.view.user.MyInviteCodeActivity;
import com.fenrania.syspapp.view.user.ProvinceCityPopActivity;
import com.fenrania.syspapp.view.user.RegistActivity;
import com.fenrania.syspapp.view.user.SelectPicActivity;
import com.fenrania.syspapp.view.user.ShowPasswordActivity;
import com.fenrania.syspapp.view.user.ValidAccoutActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    /**
     * A phone number that the starting store does not contain, used for newly registered users and
     * by other().
     */
    private static final String NEW = "13900000001";

    @Test
    public void aNewUserRegistersThenLogsIn() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_regist);
        RegistActivity reg = next(RegistActivity.class);
        click(reg, R.id.btn_get_promocode);
        // The invite code link must open GetInviteCodeActivity, which is checked through its title
        // bar text.
        assertEquals("获取邀请码", text(next(GetInviteCodeActivity.class), R.id.textView_titltbar_center));

        click(reg, R.id.tv_area);
        // The picker intent is kept so the picker's result can be routed back to reg.
        Intent pick = started();
        ProvinceCityPopActivity pop = Robolectric.buildActivity(ProvinceCityPopActivity.class, pick).setup().get();
        ((WheelView) pop.findViewById(R.id.wheelview_province)).getChildAt(1).performClick();
        ((WheelView) pop.findViewById(R.id.wheelview_city)).getChildAt(1).performClick();
        // Closing the picker after row 1 was clicked on each wheel must hand back the province and
        // city that the next assertion expects.
        click(pop, R.id.tv_hide_pan);
        answer(reg, pick, pop);
        assertEquals("浙江省  宁波市", text(reg, R.id.tv_area));

        click(reg, R.id.btn_validcode);
        // The empty-phone check happens on the device, so the toast is already there without
        // waiting.
        assertEquals("手机不能为空", toast());
        type(reg, R.id.tv_phone, NEW);
        click(reg, R.id.btn_validcode);
        // Sending the code goes over the network, so the test waits for the toast.
        waitFor(() -> "验证码已发送".equals(toast()));
        click(reg, R.id.accounttype_dealer);
        // Backend.lastCode gives the SMS code that the backend issued for this phone.
        type(reg, R.id.tv_validcode, Backend.lastCode(NEW));
        type(reg, R.id.tv_password, "abc123");
        // GZ0001 is the starting user's invite code, so the new user's inviter becomes that user,
        // id 1.
        type(reg, R.id.tv_nvitecode, "GZ0001");
        click(reg, R.id.btn_regist);
        waitFor(() -> "注册成功".equals(toast()));
        // After a successful registration the screen goes back to login.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        Store.User u = Backend.store().users.get(1);
        // A single string compares four stored fields at once. The dealer choice should give
        // accounttype 2, and GZ0001 should give inviter 1.
        assertEquals("浙江省/宁波市/2/1", u.province + "/" + u.city + "/" + u.accounttype + "/" + u.inviter);

        assertTrue(logInOnScreen(NEW, "abc123"));
    }

    @Test
    public void registrationRefusesATakenPhoneAWrongCodeAndAnUnknownInviteCode() {
        RegistActivity reg = open(RegistActivity.class);
        type(reg, R.id.tv_phone, PHONE);
        click(reg, R.id.btn_validcode);
        // PHONE belongs to the starting user, so a code request for it is refused.
        waitFor(() -> "该手机号已注册".equals(toast()));
        type(reg, R.id.tv_phone, NEW);
        click(reg, R.id.btn_validcode);
        waitFor(() -> "验证码已发送".equals(toast()));
        type(reg, R.id.tv_password, "abc123");
        // Putting x in front guarantees a code that differs from the one issued.
        type(reg, R.id.tv_validcode, "x" + Backend.lastCode(NEW));
        click(reg, R.id.btn_regist);
        waitFor(() -> "验证码错误".equals(toast()));
        type(reg, R.id.tv_validcode, Backend.lastCode(NEW));
        type(reg, R.id.tv_nvitecode, "NONE00");
        click(reg, R.id.btn_regist);
        waitFor(() -> "邀请码不存在".equals(toast()));
        // No screen was opened and the store still holds only the starting user, so none of the
        // refused attempts registered anything.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, Backend.store().users.size());
    }

    @Test
    public void aForgottenPasswordIsShownForTheSmsCodeOnly() {
        click(open(LoginActivity.class), R.id.login_getpassword);
        GetPaswordActivity get = next(GetPaswordActivity.class);
        click(get, R.id.getValid_btn);
        // An empty phone is refused on the device, so no wait is needed.
        assertEquals("请输入手机号码", toast());
        type(get, R.id.tv_getpassword_phone, PHONE);
        click(get, R.id.getValid_btn);
        waitFor(() -> "验证码已发送".equals(toast()));
        type(get, R.id.tv_getpassword_valid, "x");
        click(get, R.id.getPassword_submit_btn);
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        type(get, R.id.tv_getpassword_valid, Backend.lastCode(PHONE));
        click(get, R.id.getPassword_submit_btn);
        waitFor(() -> "验证成功".equals(toast()));
        // The full password is shown on ShowPasswordActivity; 123456 is the starting user's stored
        // password.
        assertEquals("您的密码是：123456", text(next(ShowPasswordActivity.class), R.id.tv_password));
    }

    @Test
    public void theAccountPageChangesThePasswordAfterItsChecks() throws Exception {
        logIn(PHONE, PASSWORD);
        click(open(AccountDetailActivity.class), R.id.account_password);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        click(change, R.id.changepassword_submit_btn);
        // The device checks run in order and stop at the first empty or mismatched field, so each
        // click shows exactly one toast.
        assertEquals("旧密码不能为空", toast());
        // A wrong old password passes the device check; only the server refuses it, further down.
        type(change, R.id.tv_changepassword_oldpassword, "wrong");
        click(change, R.id.changepassword_submit_btn);
        assertEquals("新密码密码不能为空", toast());
        type(change, R.id.tv_changepassword_newpassword, "654321");
        // A confirmation that is one digit short triggers the mismatch check.
        type(change, R.id.tv_changepassword_newpassword2, "65432");
        click(change, R.id.changepassword_submit_btn);
        assertEquals("两次输入的密码不一致", toast());
        type(change, R.id.tv_changepassword_newpassword2, "654321");
        click(change, R.id.changepassword_submit_btn);
        waitFor(() -> "旧密码错误".equals(toast()));
        type(change, R.id.tv_changepassword_oldpassword, PASSWORD);
        click(change, R.id.changepassword_submit_btn);
        // On success the screen finishes, and the wait ends before the toast is read.
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", toast());
        // The old password no longer logs in and the new one does, which shows that the server
        // stored the change.
        assertFalse(logInOnScreen(PHONE, PASSWORD));
        assertEquals("手机号或密码错误", toast());
        assertTrue(logInOnScreen(PHONE, "654321"));
    }

    @Test
    public void loggingOutOnTheUserTabForgetsTheUserAndOpensLogin() throws Exception {
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.nav_user);
        // The user tab's fragment appears after a transaction, so the test waits until it is
        // visible before reading its views.
        waitFor(() -> main.userFragment.isVisible());
        assertEquals(PHONE, text(main, R.id.user_name));
        click(main, R.id.logout);
        // After logout, GetUserInfo finds no stored user.
        assertNull(UserService.GetUserInfo(app));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void verifyingSendsTheThreeUploadedImagesWithCompanyAndIdNumber() throws Exception {
        logIn(PHONE, PASSWORD);
        click(open(AccountDetailActivity.class), R.id.account_valid);
        ValidAccoutActivity valid = next(ValidAccoutActivity.class);
        click(valid, R.id.validaccount_submit_btn);
        // Submitting without images is refused before any text field is checked.
        assertEquals("请上传相关图片", toast());
        // Each slot opens SelectPicActivity. The picked image is then uploaded, and its URL lands
        // in the matching private field, which the loop polls until it is non-empty.
        int[] slots = {R.id.tv_validaccount_companyimg, R.id.tv_validaccount_idcard1, R.id.tv_validaccount_idcard2};
        String[] urls = {"picPath_companyUrl", "picPath_idcard1Url", "picPath_idcard2Url"};
        for (int i = 0; i < 3; i++) {
            click(valid, slots[i]);
            pickImage(valid, i);
            String url = urls[i];
            waitFor(() -> !field(valid, url).equals(""));
        }
        click(valid, R.id.validaccount_submit_btn);
        assertEquals("公司名称不能为空", toast());
        type(valid, R.id.tv_validaccount_companyname, "某某电缆有限公司");
        click(valid, R.id.validaccount_submit_btn);
        assertEquals("身份证号不能为空", toast());
        type(valid, R.id.tv_validaccount_idno, "440101199001011234");
        click(valid, R.id.validaccount_submit_btn);
        // The server stores one verification record for each submit, and the wait ends once that
        // record is there.
        waitFor(() -> Backend.store().valids.size() == 1);
        Map<String, String> v = Backend.store().valids.get(0);
        // Uploaded images are numbered from 1 in upload order, so the company image and the two ID
        // card sides get 1.jpg, 2.jpg and 3.jpg.
        String img = System.getProperty("syspapp.host") + "/img/";
        assertEquals(List.of("某某电缆有限公司", "440101199001011234", img + "1.jpg", img + "2.jpg", img + "3.jpg"),
                List.of(v.get("companyname"), v.get("IDcard"), v.get("companypic"), v.get("IDcardpic1"), v.get("IDcardpic2")));

        // a new company image whose upload fails is reported and leaves no earlier image's URL
        server.stop(0);
        // With the server stopped, the next upload fails.
        click(valid, R.id.tv_validaccount_companyimg);
        pickImage(valid, 0);
        waitFor(() -> app.getString(R.string.httpError).equals(toast()));
        assertEquals("", field(valid, "picPath_companyUrl"));
    }

    /** Answers the SelectPicActivity that the screen started with a picked image of the system picker. */
    private void pickImage(Activity from, int n) {
        // The first started intent is the screen's request for SelectPicActivity, and the second
        // is that activity's own request to the system picker.
        Intent request = started();
        SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class, request).setup().get();
        Intent system = started();
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Each n gives a different grey: n = 1 adds 0x404040 to opaque black, n = 2 adds 0x808080,
        // so the three images differ.
        bitmap.eraseColor(0xFF000000 + n * 0x404040);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The picture is compressed to PNG, so SelectPicActivity copies the bytes of a real image.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + n);
        // The shadow content resolver serves these bytes for the URI, so openInputStream in
        // SelectPicActivity reads them.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the system picker's answer to SelectPicActivity, which copies the image and
        // finishes with the file's path.
        shadowOf(select).receiveResult(system, Activity.RESULT_OK, new Intent().setData(uri));
        // Then SelectPicActivity's result goes back to the screen that asked for it.
        answer(from, request, select);
    }

    @Test
    public void aScannedInviteCodeBindsTheUserToItsOwner() throws Exception {
        // A second user who owns HZ0002 is added, so there is a code to bind to.
        Backend.store().users.add(other());
        logIn(PHONE, PASSWORD);
        click(open(AccountDetailActivity.class), R.id.account_invitecode);
        BindInviteCodeActivity bind = next(BindInviteCodeActivity.class);
        click(bind, R.id.invitecode_btn);
        assertEquals("邀请码不能为空", toast());
        click(bind, R.id.scan);
        Intent scan = started();
        // Scanning from this screen asks for the code back instead of opening AvoidFakeActivity.
        assertEquals("1", scan.getStringExtra("f"));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The camera opened in onResume is read from the private field to get its preview size.
        Camera camera = (Camera) field(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR matrix is the same size as the preview frame, so each matrix cell maps to one
        // luminance byte.
        BitMatrix qr = new QRCodeWriter().encode("HZ0002", BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 needs width*height luminance bytes plus half as many chroma bytes; for example, a
        // 640x480 frame is 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Dark modules become 0 and light ones 255 in the luminance plane; the chroma bytes stay
        // zero.
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++) nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
        // Feeding the frame runs onPreviewFrame, which decodes HZ0002 and finishes with it as the
        // result.
        shadowOf(camera).invokePreviewCallback(nv21);
        answer(bind, scan, capture);
        assertEquals("HZ0002", text(bind, R.id.invitecode_tv));
        click(bind, R.id.invitecode_btn);
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", toast());
        // The logged-in user, at index 0, now has user 2, the owner of the code, as inviter.
        assertEquals(Integer.valueOf(2), Backend.store().users.get(0).inviter);
    }

    @Test
    public void bindingRefusesAnUnknownCodeTheUsersOwnAndASecondOne() throws Exception {
        Backend.store().users.add(other());
        logIn(PHONE, PASSWORD);
        BindInviteCodeActivity bind = open(BindInviteCodeActivity.class);
        // Each pair is a code and the toast it must produce: an unknown code, the user's own code,
        // and any code once one is already bound.
        String[][] cases = {{"NONE00", "邀请码不存在"}, {"GZ0001", "不能绑定自己的邀请码"}, {"HZ0002", "您已绑定过邀请码"}};
        for (String[] c : cases) {
            // Before the last case the user is marked as bound to user 2, so even a valid code
            // from someone else is refused.
            if (c[0].equals("HZ0002")) Backend.store().users.get(0).inviter = 2;
            type(bind, R.id.invitecode_tv, c[0]);
            click(bind, R.id.invitecode_btn);
            waitFor(() -> c[1].equals(toast()));
        }
        // No case succeeded, so the screen stays open.
        assertFalse(bind.isFinishing());
    }

    /**
     * Builds the owner of invite code HZ0002 for the binding tests. It reuses NEW, so it must not
     * be combined with registering NEW.
     */
    private static Store.User other() {
        Store.User u = new Store.User();
        u.userId = 2;
        u.phone = NEW;
        u.password = PASSWORD;
        u.invitecode = "HZ0002";
        return u;
    }

    @Test
    public void myInviteCodeShowsItsQrFromTheBackendAndALongPressSavesIt() throws Exception {
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.nav_user);
        waitFor(() -> main.userFragment.isVisible());
        click(main, R.id.rl_cache);
        MyInviteCodeActivity my = next(MyInviteCodeActivity.class);
        ImageView qr = my.findViewById(R.id.qr);
        // The QR comes from the backend asynchronously, so the test waits until the view holds a
        // bitmap 300 pixels wide rather than the placeholder.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 300);
        assertEquals("GZ0001", text(my, R.id.invitecode_tv));
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[300 * 300];
        b.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // Decoding the pixels on screen shows that the image encodes the user's own code.
        assertEquals("GZ0001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)))).getText());
        // storage that can't take the picture
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                throw new IOException("no space left");
            }
        });
        // The save must report failure when closing its output stream throws.
        qr.performLongClick();
        assertEquals("保存失败", toast());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), saved);
        // This long press should write to the stream registered for item 2, which keeps the bytes.
        qr.performLongClick();
        assertEquals("保存成功", toast());
        // The saved bytes decode to an image of the same 300-pixel width.
        assertEquals(300, BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()).getWidth());
    }

    /**
     * Logs in through the screen and reports whether it worked; a refusal shows as a toast while
     * the screen stays open.
     */
    private boolean logInOnScreen(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.tv_login_phone, phone);
        type(login, R.id.tv_login_password, password);
        // Clears earlier toasts so that an old message cannot end the wait below too early.
        ShadowToast.reset();
        click(login, R.id.login_btn);
        // Success finishes the screen and failure shows a toast; whichever happens first ends the
        // wait.
        waitFor(() -> login.isFinishing() || toast() != null);
        if (!login.isFinishing()) return false;
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        return true;
    }

    /**
     * Asserts that the latest started intent targets type, then builds and sets up that activity
     * from it.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it for a result. */
    private static void answer(Activity from, Intent request, Activity done) {
        // done must already be finishing, otherwise its result might not be final yet.
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** A private field of a screen, for what it keeps without showing it. */
    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // A wrong field name fails the test instead of being passed on as a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Text of the most recent toast, or null when none has been shown since the last reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
