/*
 * Follows the app from its launcher entry: checks that the package's launch intent names the
 * splash, runs the splash until it finishes, follows to MainActivity and gives it 1.5 s of looper
 * time before capturing. show walks the window through collectTexts, draws it twice into a bitmap
 * and returns the texts the test asserts on.
 */
package pelvovex.com.ylg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.ui.Login.MainActivity;
import pelvovex.com.ylg.ui.Login.WelecomActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher splash runs into MainActivity's home tab; each screen's texts are
 * printed and a PNG of it is saved under target/screens/. `mvn -q test -Dtest=AppStart`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void splashRunsIntoTheHomeTab() throws Exception {
        Intent launcher = BaseApp.getInstance().getPackageManager()
                .getLaunchIntentForPackage(BaseApp.getInstance().getPackageName());
        assertEquals(WelecomActivity.class.getName(), launcher.getComponent().getClassName());
        // Launched with the launcher intent itself, so the splash gets the same action and
        // categories as a start from the home screen.
        Activity splash = launch(WelecomActivity.class, launcher);
        show(splash, "1-splash");

        await(() -> splash.isFinishing());
        Activity main = follow(splash);
        assertTrue(main instanceof MainActivity);
        // 1.5 s lets the home tab's delayed loads fill it before the picture is taken.
        advance(1500);
        String texts = show(main, "2-main-home");
        // The texts double as the failure message, so a miss prints what the screen showed.
        assertTrue(texts, texts.contains("首页"));
    }

    /** Prints the activity and its visible texts, saves a PNG of its window, returns the texts. */
    static String show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);

        // A window that was never laid out reports 0, so a 480 by 800 canvas is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawee fades a loaded picture in from the first draw: draw again once the fade is over.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; mkdirs does nothing when the folder already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view is skipped with its whole subtree, and isShown is false for any view under
        // a hidden parent.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; TextView subclasses such as buttons and edit fields are
        // included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
