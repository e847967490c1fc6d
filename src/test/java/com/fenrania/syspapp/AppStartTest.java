package com.fenrania.syspapp;

import android.content.Intent;

import backend.Backend;
import com.fenrania.syspapp.view.home.HomeFragment;
import com.fenrania.syspapp.view.home.MainActivity;
import com.fenrania.syspapp.view.user.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTest {
    @Test
    public void withoutAStoredUserTheStartOpensTheLoginScreen() {
        MainActivity main = open(MainActivity.class);
        Intent next = started();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withAStoredUserTheStartShowsTheHomeTab() throws Exception {
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class);
        assertTrue(main.homeFragment instanceof HomeFragment);
        assertTrue(main.homeFragment.isVisible());
        assertEquals("首页", text(main, R.id.textView_titltbar_center));
        waitFor(() -> Backend.store().setups > 0);
    }
}
