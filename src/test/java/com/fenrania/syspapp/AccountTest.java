package com.fenrania.syspapp;

import android.app.Activity;
import android.content.Intent;

import backend.Backend;
import backend.Store;
import com.fenrania.syspapp.view.home.MainActivity;
import com.fenrania.syspapp.service.UserService;
import com.fenrania.syspapp.view.user.AccountDetailActivity;
import com.fenrania.syspapp.view.user.ChangePasswordActivity;
import com.fenrania.syspapp.view.user.GetInviteCodeActivity;
import com.fenrania.syspapp.view.user.GetPaswordActivity;
import com.fenrania.syspapp.view.user.LoginActivity;
import com.fenrania.syspapp.view.user.ProvinceCityPopActivity;
import com.fenrania.syspapp.view.user.RegistActivity;
import com.fenrania.syspapp.view.user.ShowPasswordActivity;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    private static final String NEW = "13900000001";

    @Test
    public void aNewUserRegistersThenLogsIn() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_regist);
        RegistActivity reg = next(RegistActivity.class);
        click(reg, R.id.btn_get_promocode);
        assertEquals("获取邀请码", text(next(GetInviteCodeActivity.class), R.id.textView_titltbar_center));

        click(reg, R.id.tv_area);
        Intent pick = started();
        ProvinceCityPopActivity pop = Robolectric.buildActivity(ProvinceCityPopActivity.class, pick).setup().get();
        ((WheelView) pop.findViewById(R.id.wheelview_province)).getChildAt(1).performClick();
        ((WheelView) pop.findViewById(R.id.wheelview_city)).getChildAt(1).performClick();
        click(pop, R.id.tv_hide_pan);
        answer(reg, pick, pop);
        assertEquals("浙江省  宁波市", text(reg, R.id.tv_area));

        click(reg, R.id.btn_validcode);
        assertEquals("手机不能为空", toast());
        type(reg, R.id.tv_phone, NEW);
        click(reg, R.id.btn_validcode);
        waitFor(() -> Backend.lastCode(NEW) != null);
        click(reg, R.id.accounttype_dealer);
        type(reg, R.id.tv_validcode, Backend.lastCode(NEW));
        type(reg, R.id.tv_password, "abc123");
        type(reg, R.id.tv_nvitecode, "GZ0001");
        click(reg, R.id.btn_regist);
        waitFor(() -> "注册成功".equals(toast()));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        Store.User u = Backend.store().users.get(1);
        assertEquals("浙江省/宁波市/2/1", u.province + "/" + u.city + "/" + u.accounttype + "/" + u.inviter);

        assertTrue(logInOnScreen(NEW, "abc123"));
    }

    @Test
    public void registrationRefusesATakenPhoneAWrongCodeAndAnUnknownInviteCode() {
        RegistActivity reg = open(RegistActivity.class);
        type(reg, R.id.tv_phone, PHONE);
        click(reg, R.id.btn_validcode);
        waitFor(() -> "该手机号已注册".equals(toast()));
        type(reg, R.id.tv_phone, NEW);
        click(reg, R.id.btn_validcode);
        waitFor(() -> Backend.lastCode(NEW) != null);
        type(reg, R.id.tv_password, "abc123");
        type(reg, R.id.tv_validcode, "x" + Backend.lastCode(NEW));
        click(reg, R.id.btn_regist);
        waitFor(() -> "验证码错误".equals(toast()));
        type(reg, R.id.tv_validcode, Backend.lastCode(NEW));
        type(reg, R.id.tv_nvitecode, "NONE00");
        click(reg, R.id.btn_regist);
        waitFor(() -> "邀请码不存在".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, Backend.store().users.size());
    }

    @Test
    public void aForgottenPasswordIsShownForTheSmsCodeOnly() {
        click(open(LoginActivity.class), R.id.login_getpassword);
        GetPaswordActivity get = next(GetPaswordActivity.class);
        click(get, R.id.getValid_btn);
        assertEquals("请输入手机号码", toast());
        type(get, R.id.tv_getpassword_phone, PHONE);
        click(get, R.id.getValid_btn);
        waitFor(() -> Backend.lastCode(PHONE) != null);
        type(get, R.id.tv_getpassword_valid, "x");
        click(get, R.id.getPassword_submit_btn);
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        type(get, R.id.tv_getpassword_valid, Backend.lastCode(PHONE));
        click(get, R.id.getPassword_submit_btn);
        waitFor(() -> "验证成功".equals(toast()));
        assertEquals("您的密码是：123456", text(next(ShowPasswordActivity.class), R.id.tv_password));
    }

    @Test
    public void theAccountPageChangesThePasswordAfterItsChecks() throws Exception {
        logIn(PHONE, PASSWORD);
        click(open(AccountDetailActivity.class), R.id.account_password);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        click(change, R.id.changepassword_submit_btn);
        assertEquals("旧密码不能为空", toast());
        type(change, R.id.tv_changepassword_oldpassword, "wrong");
        click(change, R.id.changepassword_submit_btn);
        assertEquals("新密码密码不能为空", toast());
        type(change, R.id.tv_changepassword_newpassword, "654321");
        type(change, R.id.tv_changepassword_newpassword2, "65432");
        click(change, R.id.changepassword_submit_btn);
        assertEquals("两次输入的密码不一致", toast());
        type(change, R.id.tv_changepassword_newpassword2, "654321");
        click(change, R.id.changepassword_submit_btn);
        waitFor(() -> "旧密码错误".equals(toast()));
        type(change, R.id.tv_changepassword_oldpassword, PASSWORD);
        click(change, R.id.changepassword_submit_btn);
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", toast());
        assertFalse(logInOnScreen(PHONE, PASSWORD));
        assertEquals("手机号或密码错误", toast());
        assertTrue(logInOnScreen(PHONE, "654321"));
    }

    @Test
    public void loggingOutOnTheUserTabForgetsTheUserAndOpensLogin() throws Exception {
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.nav_user);
        waitFor(() -> main.userFragment.isVisible());
        assertEquals(PHONE, text(main, R.id.user_name));
        click(main, R.id.logout);
        assertNull(UserService.GetUserInfo(app));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    private boolean logInOnScreen(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.tv_login_phone, phone);
        type(login, R.id.tv_login_password, password);
        ShadowToast.reset();
        click(login, R.id.login_btn);
        waitFor(() -> login.isFinishing() || toast() != null);
        if (!login.isFinishing()) return false;
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        return true;
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it for a result. */
    private static void answer(Activity from, Intent request, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
