/*
 * Tests logging in through LoginActivity and how the app handles failed or refused calls.
 * logInWith fills in the phone and a password and taps the login button. Each test then waits for
 * the asynchronous answer and checks the toast, the stored user, the started activity or the
 * backend's sessions. answerEveryCall covers empty answers, and a user saved by hand covers a
 * session id the backend does not know.
 */
package com.fenrania.syspapp;

import com.fenrania.syspapp.common.FileUtil;
import com.fenrania.syspapp.service.UserService;
import com.fenrania.syspapp.view.home.MainActivity;
import com.fenrania.syspapp.view.user.LoginActivity;
import com.fenrania.syspapp.view.user.MyOrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    private LoginActivity logInWith(String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.tv_login_phone, PHONE);
        type(login, R.id.tv_login_password, password);
        click(login, R.id.login_btn);
        return login;
    }

    @Test
    public void aLoginStoresTheUserWithItsSessionAndOpensTheMainScreen() {
        LoginActivity login = logInWith(PASSWORD);
        // isFinishing turns true only once a successful answer has been handled and the screen
        // closes.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        String session = UserService.GetUserInfo(app).session_id;
        // The session id saved with the user must be one the backend issued for this phone.
        assertEquals(PHONE, Backend.store().sessions.get(session).phone);
        // the password goes in the request's body, so no logged URL carries it
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg.contains("password=" + PASSWORD));
    }

    @Test
    public void anEmptyAnswerIsReportedAsANetworkError() throws Exception {
        answerEveryCall("");
        LoginActivity login = logInWith(PASSWORD);
        // The expected text is read from resources, so the check holds whatever the string says.
        String error = app.getString(R.string.httpError);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // reset clears the latest toast, so the next wait can pass only on a new error raised by
        // MyOrderListActivity.
        ShadowToast.reset();
        open(MyOrderListActivity.class);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWrongPasswordShowsTheBackendsMessageAndStoresNothing() {
        LoginActivity login = logInWith("wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(UserService.GetUserInfo(app));
    }

    @Test
    public void aCallWithAStaleSessionOpensTheLoginScreen() throws Exception {
        // The session id was never issued by the backend, so the order list call is refused and
        // the app must send the user to log in.
        FileUtil.save(app, "user", "{\"session_id\":\"stale\",\"phone\":\"" + PHONE + "\"}");
        open(MyOrderListActivity.class);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }
}
