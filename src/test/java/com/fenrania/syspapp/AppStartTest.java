/*
 * Checks what MainActivity does at start. With no stored user it starts LoginActivity and finishes
 * itself. With a user logged in through the stub backend it shows the home tab. After recreation
 * it still holds exactly one fragment per visited tab.
 */
package com.fenrania.syspapp;

import android.content.Intent;

import backend.Backend;
import com.fenrania.syspapp.view.home.HomeFragment;
import com.fenrania.syspapp.view.home.MainActivity;
import com.fenrania.syspapp.view.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTest {
    @Test
    public void withoutAStoredUserTheStartOpensTheLoginScreen() {
        MainActivity main = open(MainActivity.class);
        // started() removes the first queued start intent, so the null from getNextStartedActivity
        // right after proves the login screen was the only one started.
        Intent next = started();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withAStoredUserTheStartShowsTheHomeTab() throws Exception {
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class);
        assertTrue(main.homeFragment instanceof HomeFragment);
        assertTrue(main.homeFragment.isVisible());
        assertEquals("首页", text(main, R.id.textView_titltbar_center));
        // The test ends only once the backend store's setups counter is above zero, so a home tab
        // that never makes that call fails by timing out in waitFor.
        waitFor(() -> Backend.store().setups > 0);
    }

    @Test
    public void aRecreatedMainScreenKeepsOneFragmentATab() throws Exception {
        logIn(PHONE, PASSWORD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.nav_user);
        waitFor(() -> controller.get().userFragment.isVisible());
        // recreate rebuilds the activity from its saved state; a fragment count of 2 means the
        // restored home and user fragments were reused, not added again, and the home tab is the
        // one shown afterwards.
        controller.recreate();
        MainActivity main = controller.get();
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertTrue(main.homeFragment.isVisible());
        assertFalse(main.userFragment.isVisible());
    }
}
