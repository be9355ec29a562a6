/*
 * Drives the account screens end to end under Robolectric. Each test launches real activities,
 * types into their fields and clicks, then waits through the AppTestCase helpers for the backend's
 * answers. It then checks toasts, saved config keys, the current user and which screen was started
 * next. The tests use the seed account PHONE/PASSWORD, and read through Backend's captcha, smsCode
 * and account calls what the app never shows on screen. Shared state lives in BaseApp's ConfigKit
 * and current user, so a login early in a test changes what its later steps see.
 */
package pelvovex.com.ylg;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.igexin.sdk.message.GTTransmitMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.base.JempIntentService;
import pelvovex.com.ylg.bean.UserBean;
import pelvovex.com.ylg.bean.ExchangeRatePrice;
import pelvovex.com.ylg.kit.ConfigKit;
import pelvovex.com.ylg.kit.EventGoodsCurrentPrice;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.ui.Login.FindPwdActivity;
import pelvovex.com.ylg.ui.Login.LoginActivity;
import pelvovex.com.ylg.ui.Login.MainActivity;
import pelvovex.com.ylg.ui.Login.NavigationActivity;
import pelvovex.com.ylg.ui.Login.RegisteOneActivity;
import pelvovex.com.ylg.ui.Login.RegisteTwoActivity;
import pelvovex.com.ylg.ui.Login.Welecom1Activity;
import pelvovex.com.ylg.ui.Login.WelecomActivity;
import pelvovex.com.ylg.ui.me.WebViewUseActivity;
import pelvovex.com.ylg.widgets.MyAdGallery;
import pelvovex.com.ylg.widgets.MyScrollLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, guides, login, register, password reset, the main screen, push. */
public class AccountTest extends AppTestCase {
    /**
     * A phone the tests register. The register-error test asserts Backend has no account for it
     * after reset, so it must not be a seeded phone.
     */
    private static final String NEW_PHONE = "13900000009";
    /**
     * The exact toast a refused login ends with. logIn waits on it as the alternative to the
     * screen finishing, so if the app's wording changes, every refused login times out after 10 s
     * instead of returning.
     */
    private static final String WRONG_LOGIN = "手机号或交易密码错误,或手机尚未注册";

    /**
     * The same preferences the app uses, so tests can seed or inspect tokens and saved
     * credentials.
     */
    private static ConfigKit config() {
        return BaseApp.getInstance().getConfigKit();
    }

    /** Taps a view and waits for the toast its request ends with. */
    private void clickForToast(Activity a, int id, String toast) {
        // Cleared first so an older toast with the same text cannot satisfy the wait before this
        // click's answer arrives.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // Waits on the text rather than on a quiet looper, because the toast follows a network
        // round trip on another thread.
        await(() -> toast.equals(latestToast()));
    }

    /** The screen started last, or null. */
    private static String opened(Activity from) {
        // getNextStartedActivity consumes the intent it returns, so a second call gives the next
        // one or null. Tests clear the queue before checking that nothing opened.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String tab(MainActivity main) {
        // The tag of the selected tab; the tests expect home, sale, market, deal or me.
        return ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag();
    }

    /**
     * The code on the screen's captcha image. Robolectric reports the window as GONE, so the image
     * view is told it is visible, as the framework does on a device; Fresco then loads the image.
     */
    private String captcha(Activity a) throws Exception {
        a.findViewById(R.id.sdv_image).onVisibilityAggregated(true);
        // The captcha key is read from the activity's private token field by reflection, so
        // renaming that field breaks these tests only at runtime.
        Field f = a.getClass().getDeclaredField("token");
        f.setAccessible(true);
        // Concatenation turns a null token into the text null instead of throwing.
        final String token = "" + f.get(a);
        // Polls until Backend holds a code for this token; 10 s without one fails the test.
        await(() -> Backend.captcha(token) != null);
        return Backend.captcha(token);
    }

    /** Login screen: types phone and password, taps log in, waits for MainActivity or the error toast. */
    private LoginActivity logIn(String phone, String password) {
        // Returns the screen so callers can check isFinishing: true means the login went through,
        // false means the refusal toast came.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, phone);
        type(login, R.id.et_pwd, password);
        // Reset so the wait cannot match a refusal toast left by an earlier attempt.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        await(() -> login.isFinishing() || WRONG_LOGIN.equals(latestToast()));
        return login;
    }

    // ---- user flows ----

    @Test
    public void splashLogsInWithSavedCredentialsElseItIsSkippedIntoMain() throws Exception {
        // Saved credentials make the splash log in by itself; the two tokens asserted below show
        // that it did.
        config().putString("userName", PHONE).commit();
        config().putString("password", PASSWORD).commit();
        WelecomActivity splash = launch(WelecomActivity.class);
        // Waits for the jump button's countdown text to reach its last step, then for the splash
        // to close itself.
        await(() -> text(splash, R.id.btn_jump).equals("跳过(1)"));
        await(splash::isFinishing);
        assertFalse(config().getString("user_access_token").isEmpty());
        assertFalse(config().getString("price_access_token").isEmpty());
        // Runs while the splash is still alive, using it as both the context and the callback.
        lateLoginPriceKeepsTheUser(splash, splash);
        MainActivity main = (MainActivity) follow(splash);
        assertEquals("home", tab(main));

        // Clearing the saved user and token makes the next splash go to MainActivity without
        // logging in; the token must still be empty after the skip.
        config().putString("userName", "").commit();
        config().putString("user_access_token", "").commit();
        WelecomActivity skipped = launch(WelecomActivity.class);
        click(skipped, R.id.btn_jump);
        assertTrue(skipped.isFinishing());
        assertEquals("home", tab((MainActivity) follow(skipped)));
        assertEquals("", config().getString("user_access_token"));

        // Back on the splash leaves the app: its countdown does not open MainActivity later.
        ActivityController<WelecomActivity> left = Robolectric.buildActivity(WelecomActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Cleared so that any start queued before the wait does not count; only a start during the
        // sleep would make opened non-null.
        shadowOf(left.get()).clearNextStartedActivities();
        // Real time passes here, not looper time, so a countdown running on another thread gets
        // its chance to post back; settle then runs whatever it posted.
        Thread.sleep(3500);
        settle();
        assertNull(opened(left.get()));
    }

    @Test
    public void guidePagesPageThroughAndOpenMain() throws Exception {
        Welecom1Activity guide = launch(Welecom1Activity.class);
        MyAdGallery gallery = guide.findViewById(R.id.adgallery);
        // Four dots under the gallery, one for each guide page.
        assertEquals(4, ((ViewGroup) guide.findViewById(R.id.ovalLayout)).getChildCount());
        // A tap on the first page opens nothing; only a tap on the last page leaves the guide.
        gallery.performItemClick(gallery.getSelectedView(), 0, 0);
        assertNull(opened(guide));
        for (int page = 1; page < 4; page++) {
            // Each 300000 ms jump must move the gallery by exactly one page (1, then 2, then 3),
            // however long the jump is.
            advance(300000);
            assertEquals(page, gallery.getSelectedItemPosition());
        }
        // Position 3 is the last of the four pages.
        gallery.performItemClick(gallery.getSelectedView(), 3, 3);
        assertTrue(guide.isFinishing());
        assertTrue(follow(guide) instanceof MainActivity);

        NavigationActivity nav = launch(NavigationActivity.class);
        MyScrollLayout pages = nav.findViewById(R.id.scrolllayout);
        ViewGroup dots = nav.findViewById(R.id.llayout);
        for (int page = 1; page < 4; page++) {
            swipeLeft(pages);
            assertEquals(page, pages.getCurScreen());
            // After each swipe the current page's dot is disabled and the previous one is enabled
            // again, so the disabled dot marks the current page.
            assertFalse(dots.getChildAt(page).isEnabled());
            assertTrue(dots.getChildAt(page - 1).isEnabled());
        }
        click(nav, R.id.tv_goon);
        assertTrue(nav.isFinishing());
        assertTrue(follow(nav) instanceof MainActivity);
    }

    /**
     * Sends a down at x 400, moves to 250 and 100, and lifts at 80 within 50 ms, all at y 300: a
     * 320 px leftward drag that the scroll layout takes as one page forward.
     */
    private void swipeLeft(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 80, 300, 0));
        settle();
    }

    @Test
    public void logInSavesTokensAndOpensMainWrongPasswordAndEmptyFieldsToast() throws Exception {
        // A toast already shows right after launch with both fields empty, before any click.
        LoginActivity empty = launch(LoginActivity.class);
        assertEquals("请输入手机号码", latestToast());
        // With a phone but no password, the click gives the password toast and the screen stays
        // open.
        type(empty, R.id.et_username, PHONE);
        click(empty, R.id.btn_login);
        assertEquals("请输入登录密码", latestToast());
        assertFalse(empty.isFinishing());

        // A wrong password leaves the access token empty; logIn returns on the refusal toast.
        LoginActivity wrong = logIn(PHONE, "wrong1");
        assertFalse(wrong.isFinishing());
        assertEquals("", config().getString("user_access_token"));

        LoginActivity right = logIn(PHONE, PASSWORD);
        assertEquals("登录成功", latestToast());
        assertFalse(config().getString("user_access_token").isEmpty());
        assertFalse(config().getString("price_access_token").isEmpty());
        assertEquals(PHONE, config().getString("userName"));
        assertEquals(PASSWORD, config().getString("password"));
        // The seed account's balance, as the user object holds it after login.
        assertEquals("10000.00", BaseApp.getInstance().getCurrentUser().getTotalMoney());
        // Checked before following to MainActivity, so the login screen is still the live callback
        // when the late answer arrives.
        lateLoginPriceKeepsTheUser(right, right);
        assertTrue(follow(right) instanceof MainActivity);
    }

    /** A price-server login answered after the user's own login leaves the current user as it was. */
    private void lateLoginPriceKeepsTheUser(Context screen, IRequestCallBack callBack) {
        // The wait ends when the price token changes, which shows the new answer was handled. The
        // very same UserBean instance must still be current, not just an equal one.
        String before = config().getString("price_access_token");
        UserBean user = BaseApp.getInstance().getCurrentUser();
        BaseApi.loginPrice(screen, callBack);
        await(() -> !before.equals(config().getString("price_access_token")));
        assertSame(user, BaseApp.getInstance().getCurrentUser());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // so that Fresco decodes the captcha picture
    public void registerInTwoStepsAndAKnownPhoneToasts() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // The toolbar's done button on the login screen opens the first register step.
        click(login, R.id.btn_toolbar_done);
        RegisteOneActivity one = (RegisteOneActivity) follow(login);
        type(one, R.id.et_telephone, PHONE);
        // The real code comes from Backend, so no image has to be read. The hasImage wait that
        // follows still checks that the picture was drawn.
        type(one, R.id.et_imagecode, captcha(one));
        await(() -> ((SimpleDraweeView) one.findViewById(R.id.sdv_image)).getHierarchy().hasImage());
        // PHONE is the seed account, so the SMS request is refused.
        clickForToast(one, R.id.btn_get, "此用户手机号已经注册过");

        // NEW_PHONE gets a code sent, and the button starts its 60 s countdown.
        type(one, R.id.et_telephone, NEW_PHONE);
        type(one, R.id.et_imagecode, captcha(one));
        clickForToast(one, R.id.btn_get, "验证码已发送到您手机上");
        assertEquals("60s", text(one, R.id.btn_get));
        // The SMS code is taken from Backend, since nothing on screen shows it.
        type(one, R.id.et_messagecode, Backend.smsCode(NEW_PHONE));
        ((CheckBox) one.findViewById(R.id.chk_agree)).setChecked(true);
        // performClick plus await instead of click, because the check goes to the server and
        // settle could return before the answer.
        one.findViewById(R.id.btn_done).performClick();
        await(one::isFinishing);

        // follow passes the started intent on unchanged, so whatever extras step one put there
        // reach step two.
        RegisteTwoActivity two = (RegisteTwoActivity) follow(one);
        type(two, R.id.et_name, "新用户");
        type(two, R.id.et_pwd, "pass123");
        type(two, R.id.et_pwd_again, "pass123");
        // radio_nv is the choice that comes back from the server as sex 2 after the login below.
        click(two, R.id.radio_nv);
        type(two, R.id.et_inviteCode, "YLG1001");
        two.findViewById(R.id.btn_done).performClick();
        await(two::isFinishing);
        assertEquals("注册成功，请重新登录", latestToast());
        // The new account's first value in Backend must be exactly 0 (delta 0).
        assertEquals(0, Backend.account(NEW_PHONE)[0], 0);

        // Logging in with the new password proves the account works; the nickname and sex checked
        // next come from that login.
        assertTrue(logIn(NEW_PHONE, "pass123").isFinishing());
        assertEquals("新用户", BaseApp.getInstance().getCurrentUser().getNickname());
        assertEquals("2", BaseApp.getInstance().getCurrentUser().getSex());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // The find-password link on the login screen.
        click(login, R.id.tv_find);
        FindPwdActivity find = (FindPwdActivity) follow(login);
        type(find, R.id.et_telephone, PHONE);
        type(find, R.id.et_imagecode, captcha(find));
        clickForToast(find, R.id.btn_get, "验证码已发送到您手机上");
        type(find, R.id.et_messagecode, Backend.smsCode(PHONE));
        type(find, R.id.et_password, "newpw1");
        find.findViewById(R.id.btn_done).performClick();
        await(find::isFinishing);
        assertEquals("密码重置成功", latestToast());

        // After the reset the old password is refused and only the new one logs in.
        assertFalse(logIn(PHONE, PASSWORD).isFinishing());
        assertTrue(logIn(PHONE, "newpw1").isFinishing());
        assertEquals("登录成功", latestToast());
    }

    /** Counts the price events MainActivity posts. */
    public static class PriceEvents {
        /**
         * Package-private so aClosedMainScreenStopsPollingQuotes can zero it and count only events
         * that arrive after the screen is gone.
         */
        int count;

        @Subscribe
        public void on(EventGoodsCurrentPrice event) {
            count++;
        }
    }

    @Test
    public void mainGatesTabsRefreshesQuotesAndBalanceAndOffersANewVersion() throws Exception {
        // As a guest, every tab except home opens LoginActivity and leaves home selected.
        MainActivity guest = launch(MainActivity.class);
        for (int id : new int[]{R.id.layout_nav_sale, R.id.layout_nav_market, R.id.layout_nav_deal, R.id.layout_nav_me}) {
            click(guest, id);
            assertEquals(LoginActivity.class.getName(), opened(guest));
            assertEquals("home", tab(guest));
        }
        // The local database already holds six RMB rows for a guest, and no dialog has shown yet.
        assertEquals(6, BaseApp.getInstance().getDb().selectRmbList().size());
        assertNull(ShadowDialog.getLatestDialog());

        login();
        // Set before MainActivity launches so that its version check offers an update. The wait
        // needs both six stored prices and the AlertDialog.
        Backend.setVersion("2");
        PriceEvents events = new PriceEvents();
        EventBus.getDefault().register(events);
        MainActivity main = launch(MainActivity.class);
        await(() -> BaseApp.getInstance().getDb().selectPriceList().size() == 6
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button starts a VIEW intent for the APK under the backend's address.
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(Backend.start() + "/download/ylg.apk", update.getDataString());

        List<Float> before = prices();
        int posted = events.count;
        // The balance is zeroed locally so that the next refresh is visible. 3 s of looper time
        // must then bring at least one new price event and the balance back to 10000.00, and the
        // stored prices must differ from before.
        BaseApp.getInstance().getCurrentUser().setTotalMoney("0");
        advance(3000);
        await(() -> events.count > posted && "10000.00".equals(BaseApp.getInstance().getCurrentUser().getTotalMoney()));
        assertNotEquals(before, prices());
        EventBus.getDefault().unregister(events);

        // Drops the update intent and anything else queued, so the tab clicks below can be checked
        // to open no screen.
        shadowOf(main).clearNextStartedActivities();
        String[] tags = {"sale", "market", "deal", "me"};
        int[] ids = {R.id.layout_nav_sale, R.id.layout_nav_market, R.id.layout_nav_deal, R.id.layout_nav_me};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertEquals(tags[i], tab(main));
        }
        assertNull(opened(main));
        click(main, R.id.layout_nav_home);
        assertEquals("home", tab(main));

        // The first back press toasts and the second, straight after it, kills the process; back
        // to back, the presses meet any time limit between them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", latestToast());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * The latest price of each stored row in list order, so assertNotEquals sees a change in any
     * row.
     */
    private static List<Float> prices() {
        List<Float> out = new ArrayList<>();
        for (ExchangeRatePrice p : BaseApp.getInstance().getDb().selectPriceList()) {
            out.add(p.getLatestPrice());
        }
        return out;
    }

    @Test
    public void pushPayloadShowsANotificationThatOpensTheWebPage() throws Exception {
        JempIntentService service = Robolectric.setupService(JempIntentService.class);
        String url = Backend.start() + "/pjsmwp/htcj/article/1";
        // The payload is split on =====: a leading x, then the URL, then the title that becomes
        // the notification text.
        service.onReceiveMessageData(service, new GTTransmitMessage(("x=====" + url + "=====新消息").getBytes("UTF-8")));
        NotificationManager nm = (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("新消息", shadowOf(all.get(0)).getContentText().toString());
        // The intent saved in the notification's PendingIntent names WebViewUseActivity and is
        // launched as is, so the page gets the title and URL the app put there.
        Intent open = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(WebViewUseActivity.class.getName(), open.getComponent().getClassName());
        WebViewUseActivity page = launch(WebViewUseActivity.class, open);
        assertEquals("新消息", text(page, R.id.tv_toolbar_title));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wb_webview)).getLastLoadedUrl());

        // A second push, a millisecond later (its notification id), opens its own page, not the first one's.
        Thread.sleep(5);
        // A 2 is appended to the URL so the two pages can be told apart.
        service.onReceiveMessageData(service, new GTTransmitMessage(("x=====" + url + "2=====第二条").getBytes("UTF-8")));
        all = shadowOf(nm).getAllNotifications();
        assertEquals(2, all.size());
        // The order of getAllNotifications is not relied on; the second notification is found by
        // its text.
        Notification second = "第二条".equals(shadowOf(all.get(0)).getContentText().toString()) ? all.get(0) : all.get(1);
        open = shadowOf(second.contentIntent).getSavedIntent();
        assertEquals("第二条", open.getStringExtra("title"));
        assertEquals(url + "2", open.getStringExtra("url"));
    }

    // ---- rules and error paths ----

    @Test
    public void registerChecksEachFieldAndToastsEachServerCode() throws Exception {
        RegisteOneActivity one = launch(RegisteOneActivity.class);
        // A seven-digit phone is refused locally, before any captcha check.
        type(one, R.id.et_telephone, "1380000");
        click(one, R.id.btn_get);
        assertEquals("输入手机号不合法", latestToast());
        type(one, R.id.et_telephone, NEW_PHONE);
        click(one, R.id.btn_get);
        assertEquals("请输入图片验证码", latestToast());
        String first = captcha(one);
        // Any code except the real one: 0001 if the real code happens to be 0000, so the guess can
        // never match.
        type(one, R.id.et_imagecode, first.equals("0000") ? "0001" : "0000");
        clickForToast(one, R.id.btn_get, "图片验证码错误");
        // A wrong captcha must not create an SMS code.
        assertNull(Backend.smsCode(NEW_PHONE));
        type(one, R.id.et_imagecode, captcha(one));
        clickForToast(one, R.id.btn_get, "验证码已发送到您手机上");
        // 60 s of looper time ends the countdown and restores the button label, but the backend
        // still refuses a second code for the phone, which the next request shows.
        advance(60000);
        assertEquals("获取验证码", text(one, R.id.btn_get));
        type(one, R.id.et_imagecode, captcha(one));
        clickForToast(one, R.id.btn_get, "此手机号已经生成过验证码,1分钟内不能重复生成");

        // Same trick as with the captcha: a code that differs from the real one.
        type(one, R.id.et_messagecode, "000000".equals(Backend.smsCode(NEW_PHONE)) ? "000001" : "000000");
        // With the agreement box unchecked, the click is stopped locally.
        click(one, R.id.btn_done);
        assertEquals("请先同意并勾选《协议条款》", latestToast());
        ((CheckBox) one.findViewById(R.id.chk_agree)).setChecked(true);
        clickForToast(one, R.id.btn_done, "验证码不正确");
        assertFalse(one.isFinishing());

        // Step two is launched directly with the code and phoneNum extras it reads, here the real
        // SMS code and NEW_PHONE.
        Bundle extras = new Bundle();
        extras.putString("code", Backend.smsCode(NEW_PHONE));
        extras.putString("phoneNum", NEW_PHONE);
        RegisteTwoActivity two = launch(RegisteTwoActivity.class,
                new Intent(BaseApp.getInstance(), RegisteTwoActivity.class).putExtras(extras));
        type(two, R.id.et_name, "新用户");
        type(two, R.id.et_pwd, "pass123");
        type(two, R.id.et_pwd_again, "pass124");
        click(two, R.id.btn_done);
        assertEquals("两次密码不一致", latestToast());
        type(two, R.id.et_pwd_again, "pass123");
        type(two, R.id.et_inviteCode, "NOBODY");
        clickForToast(two, R.id.btn_done, "推荐人不存在");
        type(two, R.id.et_inviteCode, "");
        // Both a three-letter password and one containing a slash break the password rule. The
        // invite field is cleared first so that the inviter check does not answer instead.
        type(two, R.id.et_pwd, "abc");
        type(two, R.id.et_pwd_again, "abc");
        clickForToast(two, R.id.btn_done, "请输入6~12 位的大小写字母和数字");
        type(two, R.id.et_pwd, "ab/c12");
        type(two, R.id.et_pwd_again, "ab/c12");
        clickForToast(two, R.id.btn_done, "请输入6~12 位的大小写字母和数字");
        assertFalse(two.isFinishing());
        // None of these attempts may leave an account behind.
        assertNull(Backend.account(NEW_PHONE));
    }

    @Test
    public void resetRefusesAnUnknownPhoneAWrongCaptchaAndAWrongCode() throws Exception {
        FindPwdActivity find = launch(FindPwdActivity.class);
        type(find, R.id.et_telephone, NEW_PHONE);
        type(find, R.id.et_imagecode, captcha(find));
        // NEW_PHONE has no account, so the reset refuses it.
        clickForToast(find, R.id.btn_get, "此手机号尚未注册");
        type(find, R.id.et_telephone, PHONE);
        type(find, R.id.et_imagecode, "abcd");
        clickForToast(find, R.id.btn_get, "图片验证码错误");
        // No SMS code exists for PHONE after the bad captcha.
        assertNull(Backend.smsCode(PHONE));
        type(find, R.id.et_imagecode, captcha(find));
        clickForToast(find, R.id.btn_get, "验证码已发送到您手机上");

        type(find, R.id.et_messagecode, "000000".equals(Backend.smsCode(PHONE)) ? "000001" : "000000");
        type(find, R.id.et_password, "newpw1");
        clickForToast(find, R.id.btn_done, "验证码不正确");
        type(find, R.id.et_messagecode, Backend.smsCode(PHONE));
        // The correct code with a slash in the password is still refused, and the old password
        // still logs in at the end.
        type(find, R.id.et_password, "new/pw1");
        clickForToast(find, R.id.btn_done, "请输入6~12 位的大小写字母和数字");
        assertFalse(find.isFinishing());
        assertTrue(logIn(PHONE, PASSWORD).isFinishing());
    }

    @Test
    public void aClosedMainScreenStopsPollingQuotes() {
        login();
        PriceEvents events = new PriceEvents();
        EventBus.getDefault().register(events);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> events.count > 0);   // the first quote is back, so no answer is still on its way
        // Left then: the home tab's loads, due 1 s after it opened, find no screen to fill.
        main.pause().stop().destroy();
        // Zeroed after destroy so that only events from a poll that survived count; 6 s is twice
        // the 3 s advance that brought a refresh in the main test.
        events.count = 0;
        advance(6000);
        EventBus.getDefault().unregister(events);
        assertEquals(0, events.count);
    }

    @Test
    public void anExpiredSessionSendsEveryTabButHomeBackToLogin() throws Exception {
        login();
        MainActivity main = launch(MainActivity.class);
        // The token time is moved one hour back, which the gated deal tab then treats as expired.
        config().putString("access_token_time", "" + (System.currentTimeMillis() - 3600000L)).commit();
        click(main, R.id.layout_nav_deal);
        assertEquals("回话已过期，请重新登录", latestToast());
        assertEquals(LoginActivity.class.getName(), opened(main));
        assertEquals("home", tab(main));
    }
}
