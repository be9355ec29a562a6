/*
 * Base for the Robolectric tests. Before each test it points the app's host properties at
 * Backend's address and resets Backend; after each test it destroys every activity the test
 * launched, newest first. Time is handled two ways: await and settle spin the main looper against
 * the wall clock so that answers from other threads can land, while advance moves the looper's own
 * clock for delayed tasks. The click, type, launch and login helpers build on these, so each
 * returns only once the looper has gone quiet or the awaited condition held.
 */
package pelvovex.com.ylg;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.kit.ConfigKit;
import pelvovex.com.ylg.ui.Login.LoginActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: starts the backend stand-in once and points RequestType at it, waits for
 * Volley's answers while running the main looper, and tears down the activities a test started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * The seed account used by login() and by the tests; Backend must accept this pair after every
     * reset.
     */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "abc123";
    /**
     * Every launched controller, kept so destroyActivities can end them in reverse order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() {
        String base = Backend.start();
        // Set in @Before, so it is in place before any screen is launched and fires its first
        // requests.
        System.setProperty("ylg.xmghost", base);
        System.setProperty("ylg.xmgpux", base + "/pjsmwp/");
        // Runs before every test, so Backend state a test created, such as a registered phone,
        // does not reach the next test.
        Backend.reset();
    }

    @After
    public void destroyActivities() {
        // Worker threads post back late (FragmentHomeNew's tiles turn white 300 ms after a quote):
        // let them land while their screens live, not in the next test's looper.
        settle(400);
        // Newest first, so a screen is torn down before the one that opened it.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
    }

    /** Builds, creates, starts and resumes an activity, then lets its first requests answer. */
    protected <A extends Activity> A launch(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // settle, not await: nothing specific is waited for, only for the first answers to stop
        // arriving.
        settle();
        return controller.get();
    }

    protected <A extends Activity> A launch(Class<A> type) {
        return launch(type, new Intent(BaseApp.getInstance(), type));
    }

    /** Launches the activity that `from` started last, as the system would. */
    protected Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with a clear message when nothing was started, instead of throwing on a null
        // intent.
        assertNotNull("no activity was started", next);
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        return launch(type, next);
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on other threads). */
    protected void await(Callable<Boolean> condition) {
        // Ten seconds of wall time in all. Each round sleeps 10 ms so other threads can deliver,
        // then runs what they posted.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached in 10 s");
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            // The timeout's AssertionError is not an Exception, so it passes straight through;
            // only errors thrown by the condition itself are wrapped here.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until nothing new has arrived for 300 ms. */
    protected void settle() {
        settle(300);
    }

    private void settle(long quiet) {
        // quietSince restarts whenever the looper had work. The loop ends after quiet ms with
        // nothing posted, or after 10 s in total if work keeps arriving (for example, a post every
        // 100 ms), and no failure is raised in that case.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        while (System.currentTimeMillis() - quietSince < quiet && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** Moves the clock on, running what falls due, then settles. */
    protected void advance(long millis) {
        // idleFor runs only the tasks falling due within the window on the looper's clock; settle
        // then picks up answers those tasks triggered on other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Logs a seed user in through LoginActivity's own calls and keeps what it saves. */
    protected void login(String phone) {
        // Cleared first so the wait below sees this login's result, not a user left from before.
        BaseApp.getInstance().setCurrentUser(null);
        ConfigKit configKit = BaseApp.getInstance().getConfigKit();
        configKit.putString("userName", phone).commit();
        configKit.putString("password", PASSWORD).commit();
        // With credentials saved, launching LoginActivity is enough. The wait ends once the user
        // and their nickname are both set.
        launch(LoginActivity.class);
        await(() -> BaseApp.getInstance().getCurrentUser() != null
                && BaseApp.getInstance().getCurrentUser().getNickname() != null);
    }

    protected void login() {
        login(PHONE);
    }

    protected void click(Activity a, int id) {
        // Settling catches local answers such as toasts from field checks but may return before a
        // slow network answer; tests that need one use await.
        a.findViewById(id).performClick();
        settle();
    }

    /** Clicks a view and launches the screen it started. */
    protected Activity open(Activity from, int id) throws ClassNotFoundException {
        click(from, id);
        return follow(from);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, so text watchers run but no key events are sent.
     */
    protected static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Null when no toast has shown since the last ShadowToast.reset.
     */
    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
