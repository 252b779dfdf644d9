/*
 * Starts ProviderServer and picks the first screen from the start property. It then keeps building
 * each activity the current one starts, until the screens stop changing. The last screen is
 * reported: its visible texts, its open dialog and latest toast are printed, and its window is
 * drawn to a PNG. The server lives for the whole run and is stopped in finally, even when a launch
 * throws.
 */
package com.galtevel.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtevel.player.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import provider.ProviderServer;

/**
 * The start command: runs the app in Robolectric against the provider stand-in, follows the
 * screens it opens, then prints the screen showing with its texts and writes target/screen.png.
 * mvn -B test -Dtest=AppStart starts from the launcher (behind the signature gate, as the tests
 * do); -Dstart=activated stores a code as a successful activation does and opens the channel
 * download.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ProviderServer server = new ProviderServer(0).useAsProxy();
        try {
            Intent intent;
            // The activated path sets the endpoints and stores the code and message before the
            // activity is built, so they are in place when it is created.
            if ("activated".equals(System.getProperty("start"))) {
                ApiManagerLookup.configure("123456");
                PrefUtil.putString("active_code", "123456");
                PrefUtil.putString("active_msg", "activated");
                intent = new Intent(RuntimeEnvironment.getApplication(), RequestNewChannelActivity.class);
            } else {
                intent = RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            }
            Activity activity = launch(intent);
            // Each round moves the main looper 100 ms and sleeps 20 ms so background threads can
            // post back. A newly started screen resets the count, so the run ends only after 40
            // quiet rounds, 4 s of looper time, with no new screen.
            for (int quiet = 0; quiet < 40; quiet++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                Intent next = shadowOf(activity).getNextStartedActivity();
                // Intents without a component, such as implicit ones, are left alone, since launch
                // needs a class name.
                if (next != null && next.getComponent() != null) {
                    activity = launch(next);
                    quiet = 0;
                }
            }
            report(activity);
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("opens " + type.getSimpleName());
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void report(Activity activity) throws Exception {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is printed, and only while it is still showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; under the mdpi qualifier one dp is one
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and its target folder must
        // already exist for the stream to open.
        File png = new File("target", "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree, and empty texts print
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
