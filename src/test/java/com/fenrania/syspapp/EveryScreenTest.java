/*
 * Opens every activity the app's manifest declares, while logged in against the stub backend, so
 * any screen whose setup throws fails the test.
 */
package com.fenrania.syspapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;

public class EveryScreenTest extends AppTest {
    @Test
    public void everyActivityOfTheManifestOpensWithItsViews() throws Exception {
        logIn(PHONE, PASSWORD);
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // a view or resource that a screen looks up and its layout lacks throws here
            open(Class.forName(info.name).asSubclass(Activity.class));
        }
    }
}
