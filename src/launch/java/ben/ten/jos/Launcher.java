/*
 * Draws what a user sees right after launch. Robolectric builds MainActivity from a MAIN/LAUNCHER
 * intent. The paused main looper and real time are then both run forward, so background fetches
 * and the results they post can complete. Last, the window's decor view and that of each dialog
 * still showing are rendered into PNG files under target/.
 */
package ben.ten.jos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric plays Android's part. It starts MainActivity with the launcher intent,
 * lets the fetches finish and writes pictures of the screen and of each dialog over it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("ben.ten.jos", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // 150 rounds of 20 ms move the looper clock and the wall clock ahead by about 3 s each;
        // idleFor alone would run posted tasks but give background threads no real time.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        save(activity.getWindow().getDecorView(), "target/screen.png");
        // n counts only dialogs still showing, so the files are numbered dialog-0, dialog-1 and
        // on, with no gaps for dismissed ones.
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                save(dialog.getWindow().getDecorView(), "target/dialog-" + n++ + ".png");
            }
        }
    }

    private static void save(View view, String file) throws Exception {
        // The bitmap takes the view's laid-out size; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
