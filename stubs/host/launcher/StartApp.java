// Starts the app here, as its host would: the backend replacement from stubs/host/backend, then
// MainActivity under Robolectric. It follows the screen that opens (the login screen), logs in with
// the seeded user when asked, and for each screen it reaches prints the texts it shows and saves a
// screenshot under target/screens/. A launcher, not a test: the README's start command runs it.
package launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.view.home.MainActivity;
import com.fenrania.syspapp.view.user.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int screens;

    @Test
    public void start() throws Exception {
        HttpServer server = Backend.start(Integer.getInteger("backend.port", 0));
        System.setProperty("syspapp.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/app");
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        while ((next = settle(screen)) != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            if (screen instanceof LoginActivity) {
                ((TextView) screen.findViewById(R.id.tv_login_phone)).setText(System.getProperty("phone", "13800000000"));
                ((TextView) screen.findViewById(R.id.tv_login_password)).setText(System.getProperty("password", "123456"));
                show(screen);
                screen.findViewById(R.id.login_btn).performClick();
            }
        }
        server.stop(0);
    }

    /** Lets the screen's requests answer, shows it, and returns the last screen it opens, if any. */
    private Intent settle(Activity screen) throws Exception {
        // The wait ends once a screen is started or after 100 idles 20 ms apart, about 2 s; a
        // request slower than that is not waited for, unlike on a device.
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!screen.isFinishing()) show(screen);
        // Unlike Android, which starts every intent and keeps a back stack, only the last intent
        // is returned and built; earlier ones are dropped and no screen is returned to.
        Intent next, last = null;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) last = next;
        return last;
    }

    private void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++screens) + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
