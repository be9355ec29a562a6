/*
 * Drives the me tab and every screen it opens under Robolectric, checking shown texts, started
 * intents, returned results and the state kept by BaseApp and Backend. Each test begins with
 * meTab, which saves a seed user's credentials in ConfigKit, lets LoginActivity finish on them,
 * opens MainActivity and switches to the me tab. The static helpers read what an activity started
 * from its shadow, turn list rows into "|"-joined text and read the avatar's controller as a
 * string. Steps inside a test depend on each other: profile edits are checked again after logging
 * out and back in, so their order must be kept. The @After method drains delayed main-looper work
 * so it cannot run into the next test.
 */
package pelvovex.com.ylg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;

import backend.Backend;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.FocusGoodsBean;
import pelvovex.com.ylg.kit.ConfigKit;
import pelvovex.com.ylg.ui.Login.FindPwdActivity;
import pelvovex.com.ylg.ui.Login.LoginActivity;
import pelvovex.com.ylg.ui.Login.MainActivity;
import pelvovex.com.ylg.ui.Login.WelecomActivity;
import pelvovex.com.ylg.ui.buycar.AddressListActivity;
import pelvovex.com.ylg.ui.buycar.BuyCartActivity;
import pelvovex.com.ylg.ui.home.GoodsDetailActivity;
import pelvovex.com.ylg.ui.mall.IntegralMallActivity;
import pelvovex.com.ylg.ui.me.AboutUsActivity;
import pelvovex.com.ylg.ui.me.MeSettingActivity;
import pelvovex.com.ylg.ui.me.MessageListActivity;
import pelvovex.com.ylg.ui.me.MessageOpenActivity;
import pelvovex.com.ylg.ui.me.MyFocusActivity;
import pelvovex.com.ylg.ui.me.SelectSexActivity;
import pelvovex.com.ylg.ui.me.ShareCodeActivity;
import pelvovex.com.ylg.ui.me.ShowTextActivity;
import pelvovex.com.ylg.ui.me.WebViewGeTuiActivity;
import pelvovex.com.ylg.ui.me.WebViewUseActivity;
import pelvovex.com.ylg.ui.me.money.MyIncomeActivity;
import pelvovex.com.ylg.ui.me.money.UnbundBankActivity;
import pelvovex.com.ylg.ui.me.ticket.DJQSelectedActivity;
import pelvovex.com.ylg.ui.order.MyOrderActivity;
import pelvovex.com.ylg.net.RequestType;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and the screens it opens, against the backend stand-in. */
public class MeTest extends AppTestCase {

    /** The home tab resets its price tiles 300 ms after a quote, from a thread: let that land first. */
    @After
    public void letTheHomeTabSettle() throws InterruptedException {
        // Work already queued runs first; the 400 ms sleep outlasts the home tab's 300 ms delay so
        // its thread has posted, and the final idle runs that post on the main looper.
        settle();
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs a seed user in through LoginActivity, opens MainActivity and clicks the me tab. */
    private MainActivity meTab(String phone) {
        // Both values are committed before LoginActivity starts, because the test then only waits
        // for it to finish and never types into it.
        ConfigKit config = BaseApp.getInstance().getConfigKit();
        config.putString("userName", phone).commit();
        config.putString("password", PASSWORD).commit();
        Activity login = launch(LoginActivity.class);
        // The login screen finishing by itself is the sign that the saved credentials were
        // accepted; MainActivity is launched only after that.
        await(() -> login.isFinishing());
        MainActivity main = launch(MainActivity.class);
        // A click on the bottom navigation item switches tabs, and settle lets the me tab's loads
        // land before any text is read.
        main.findViewById(R.id.layout_nav_me).performClick();
        settle();
        return main;
    }

    /** Hands a finished child's result back to the activity that started it. */
    private void returnResult(Activity parent, Activity child) {
        // This takes the recorded start-for-result off the parent's queue, and receiveResult needs
        // that same Intent to match the request code the parent started the child with.
        ShadowActivity.IntentForResult sent = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(sent.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /**
     * Consumes the next started intent. It returns null when nothing was started, Intent.class for
     * an implicit intent with no component (such as an ACTION_VIEW link), and otherwise the class
     * the component names.
     */
    private static Class<?> started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? Intent.class : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** What a row of a list shows, as its TextViews' texts joined by "|". */
    private static String row(ListView list, int position, int... ids) {
        // A null convertView makes the adapter inflate a fresh row from its current data, so the
        // ListView never needs to be laid out.
        View v = list.getAdapter().getView(position, null, list);
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // The separator goes only between texts, so ids for title and state give "系统维护通知|已读".
            out.append(out.length() == 0 ? "" : "|").append(((TextView) v.findViewById(id)).getText());
        }
        return out.toString();
    }

    private static String sdvUri(Activity a, int id) {
        // The controller's string form names the image URI it loads, which the tests check with
        // contains rather than equality.
        return String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) a.findViewById(id)).getController());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // The loop stops as soon as read returns 0 or -1, and the stream is closed once everything
        // has been copied.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void meTabShowsTheAccountAndOpensEveryEntry() throws Exception {
        MainActivity main = meTab(PHONE);
        assertEquals("张三", text(main, R.id.tv_name));
        assertEquals(PHONE, text(main, R.id.tv_phone));
        assertEquals("10000.00元", text(main, R.id.tv_total));
        assertEquals("0.00元", text(main, R.id.tv_frozen));
        assertEquals("签到:120积分", text(main, R.id.tv_button_jifen));
        assertTrue(sdvUri(main, R.id.sdv_image), sdvUri(main, R.id.sdv_image).contains("/img/avatar_1001.png"));

        // ids and screens are parallel arrays, so entry i of one matches entry i of the other.
        // Both the points-mall row and the sign-in label open IntegralMallActivity.
        int[] ids = {R.id.ll_me1, R.id.ll_me2, R.id.ll_me3, R.id.ll_me4, R.id.ll_me5, R.id.ll_me6, R.id.ll_message,
                R.id.ll_metting, R.id.ll_showcar, R.id.ll_levelMarket, R.id.tv_button_jifen};
        Class<?>[] screens = {MyIncomeActivity.class, MyOrderActivity.class, MyFocusActivity.class,
                ShareCodeActivity.class, ShowTextActivity.class, AboutUsActivity.class, MessageListActivity.class,
                MeSettingActivity.class, BuyCartActivity.class, IntegralMallActivity.class, IntegralMallActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // started consumes each intent, so every assertion sees only the screen its own click
            // opened.
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i], started(main));
        }
        int[] orderTabs = {R.id.ll_me7, R.id.ll_me8, R.id.ll_me9};
        for (int i = 0; i < orderTabs.length; i++) {
            main.findViewById(orderTabs[i]).performClick();
            // The three order shortcuts open the same screen and differ only in selectNo, 1 to 3
            // in click order; a missing extra would read as 0.
            assertEquals(i + 1, shadowOf(main).getNextStartedActivity().getIntExtra("selectNo", 0));
        }
        // The token saved at login is the one both money pages must embed in their URLs.
        String token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        Activity recharge = open(main, R.id.btn_recharge);
        assertEquals("充值", text(recharge, R.id.tv_toolbar_title));
        // The recharge page is opened and its WebView checked for RECHARGE_URL, then the token,
        // then "#/recharge/".
        assertEquals(RequestType.RECHARGE_URL + token + "#/recharge/",
                shadowOf((WebView) recharge.findViewById(R.id.wb_webview)).getLastLoadedUrl());
        main.findViewById(R.id.btn_outmoney).performClick();
        // Withdrawal is not opened: only the started intent's target and url extra are checked.
        Intent withdraw = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewUseActivity.class, classOf(withdraw));
        assertEquals(RequestType.H5 + "?access_token=" + token + "#/withdrawals", withdraw.getStringExtra("url"));

        // The voucher count is what the voucher screen kept; it shows at the next quote.
        assertEquals("0张", text(main, R.id.tv_count));
        Activity vouchers = open(main, R.id.ll_me10);
        assertTrue(vouchers instanceof DJQSelectedActivity);
        vouchers.finish();
        // The clock is moved 3000 ms so the main tab's next quote runs; the count goes from 0 to
        // 4.
        advance(3000);
        assertEquals("4张", text(main, R.id.tv_count));
    }

    @Test
    public void settingsChangeTheProfileOpenTheirScreensAndLogOut() throws Exception {
        MainActivity main = meTab(PHONE);
        MeSettingActivity setting = (MeSettingActivity) open(main, R.id.ll_metting);
        assertEquals("张三", text(setting, R.id.tv_name));
        assertEquals("男", text(setting, R.id.tv_sex));

        // Avatar: the picker stand-in hands over the newest picture; it is uploaded and saved.
        File picture = new File(setting.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "me.png");
        // The pictures folder may not exist in a fresh test run, and FileOutputStream cannot
        // create missing parents.
        picture.getParentFile().mkdirs();
        FileOutputStream png = new FileOutputStream(picture);
        // An 8×8 ARGB PNG is enough for the avatar flow, and its exact bytes are compared later.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        setting.findViewById(R.id.ll_setting1).performClick();
        // The upload runs off the main thread, so the test waits for the success toast before
        // reading the user.
        await(() -> "修改成功".equals(latestToast()));
        String photo = BaseApp.getInstance().getCurrentUser().getUserPhoto();
        assertTrue(photo, photo.startsWith(RequestType.XMGHOST + "/upload/"));
        // The bytes served at the returned URL equal the file on disk, which shows that this exact
        // picture was uploaded.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), read(new URL(photo).openStream()));
        // The me tab's avatar follows the change without a reload of MainActivity.
        assertTrue(sdvUri(main, R.id.sdv_image).contains(photo));

        // Nickname through ModifyUserInfoActivity, sex through SelectSexActivity.
        Activity modify = open(setting, R.id.ll_setting2);
        assertEquals("修改昵称", text(modify, R.id.tv_toolbar_title));
        assertEquals("张三", text(modify, R.id.modify_et));
        ((EditText) modify.findViewById(R.id.modify_et)).setText("小王");
        modify.findViewById(R.id.btn_toolbar_done).performClick();
        // Robolectric does not hand results back by itself, so the editor's result is passed to
        // the settings screen by hand.
        returnResult(setting, modify);
        assertEquals("小王", text(setting, R.id.tv_name));
        // The label changes as soon as the result arrives, but the saved user changes only after
        // the server answers, hence the wait.
        await(() -> "小王".equals(BaseApp.getInstance().getCurrentUser().getNickname()));
        assertEquals("修改成功", latestToast());
        assertEquals("小王", text(main, R.id.tv_name));
        Activity sex = open(setting, R.id.ll_setting3);
        // The current sex is 男, so the girl check mark starts hidden.
        assertEquals(View.GONE, sex.findViewById(R.id.gril_img).getVisibility());
        sex.findViewById(R.id.girl_ll).performClick();
        returnResult(setting, sex);
        assertEquals("女", text(setting, R.id.tv_sex));
        // With a null sex extra, neither check mark is shown.
        Activity noSex = launch(SelectSexActivity.class,
                new Intent(BaseApp.getInstance(), SelectSexActivity.class).putExtra("sex", (String) null));
        assertEquals(View.GONE, noSex.findViewById(R.id.boy_img).getVisibility());
        assertEquals(View.GONE, noSex.findViewById(R.id.gril_img).getVisibility());

        // Addresses, bank card (this user has one), reset password.
        assertTrue(open(setting, R.id.ll_setting4) instanceof AddressListActivity);
        Activity card = open(setting, R.id.ll_setting5);
        assertTrue(card instanceof UnbundBankActivity);
        // The card number reaches the unbind screen as the bankNo extra.
        assertEquals("6222021234567890", card.getIntent().getStringExtra("bankNo"));
        assertTrue(open(setting, R.id.ll_setting6) instanceof FindPwdActivity);

        // Log out: the login screen, the saved token gone; logging in again shows the saved profile.
        Activity login = open(setting, R.id.btn_off);
        assertTrue(login instanceof LoginActivity);
        // Logging out finishes the settings screen, clears the saved token to an empty string and
        // drops the current user.
        assertTrue(setting.isFinishing());
        assertEquals("", BaseApp.getInstance().getConfigKit().getString("user_access_token", ""));
        assertNull(BaseApp.getInstance().getCurrentUser());
        ((EditText) login.findViewById(R.id.et_username)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        await(() -> login.isFinishing());
        // A real login through the form leads into MainActivity. The nickname and photo shown
        // there come back from the server, so the earlier edits were stored there and not only on
        // the device.
        MainActivity again = (MainActivity) follow(login);
        again.findViewById(R.id.layout_nav_me).performClick();
        settle();
        assertEquals("小王", text(again, R.id.tv_name));
        assertTrue(sdvUri(again, R.id.sdv_image).contains(photo));
    }

    @Test
    public void messagesPageOpenInTheWebViewAndStayRead() throws Exception {
        MainActivity main = meTab(PHONE);
        MessageListActivity messages = (MessageListActivity) open(main, R.id.ll_message);
        // Moving the clock 1000 ms lets the first page load; a page holds 20 messages.
        advance(1000);
        ListView list = messages.findViewById(R.id.lv_mv);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("您的定购券即将到期|未读", row(list, 0, R.id.tv_title, R.id.tv_state));
        ((BGARefreshLayout) messages.findViewById(R.id.rl_normalview_refresh))
                .beginLoadingMore();
        // Loading more appends the second page's 3 messages, giving 23 rows with the last at index
        // 22.
        settle();
        assertEquals(23, list.getAdapter().getCount());
        assertEquals("安全提醒|未读", row(list, 22, R.id.tv_title, R.id.tv_state));

        // Clicking row 1 opens its article in the web screen and marks only that row read; row 0
        // stays unread.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Activity web = follow(messages);
        assertEquals("系统维护通知", text(web, R.id.tv_toolbar_title));
        assertEquals(Backend.start() + "/pjsmwp/htcj/article/102",
                shadowOf((WebView) web.findViewById(R.id.wb_webview)).getLastLoadedUrl());
        assertEquals("系统维护通知|已读", row(list, 1, R.id.tv_title, R.id.tv_state));
        assertEquals("您的定购券即将到期|未读", row(list, 0, R.id.tv_title, R.id.tv_state));

        // MessageOpenActivity, the same screen, keeps it read; ignoring all marks the rest, also after a reload.
        Activity open = launch(MessageOpenActivity.class);
        advance(1000);
        ListView reopened = open.findViewById(R.id.lv_mv);
        // A fresh screen loads the list again and still shows row 1 read, so the read mark
        // outlives the screen that set it.
        assertEquals("您的定购券即将到期|未读", row(reopened, 0, R.id.tv_title, R.id.tv_state));
        assertEquals("系统维护通知|已读", row(reopened, 1, R.id.tv_title, R.id.tv_state));
        // The done button marks everything read. The refresh then reloads only the first page
        // (back to 20 rows), and all of them stay read.
        open.findViewById(R.id.btn_toolbar_done).performClick();
        ((BGARefreshLayout) open.findViewById(R.id.rl_normalview_refresh)).beginRefreshing();
        advance(1000);
        assertEquals(20, reopened.getAdapter().getCount());
        for (int i = 0; i < 20; i++) {
            assertEquals("已读", row(reopened, i, R.id.tv_state));
        }
    }

    @Test
    public void favouritesInEachOrderWithHotGoodsOpenDetail() throws Exception {
        MainActivity main = meTab(PHONE);
        Activity focus = open(main, R.id.ll_me3);
        ListView list = focus.findViewById(R.id.lv_address);
        String[][] orders = {{"香港进口奶粉 900g", "日本真空保温杯", "美国花旗参礼盒"},
                {"美国花旗参礼盒", "日本真空保温杯", "香港进口奶粉 900g"},
                {"香港进口奶粉 900g", "日本真空保温杯", "美国花旗参礼盒"}};
        int[] tabs = {R.id.tv_saleFirst, R.id.tv_orderFirst, R.id.tv_timeFirst};
        for (int t = 0; t < tabs.length; t++) {
            // The first tab is already selected on open, so only the other two are clicked. The
            // expected order for the second tab is the first one reversed.
            if (t > 0) {
                focus.findViewById(tabs[t]).performClick();
                settle();
            }
            assertEquals(3, list.getAdapter().getCount());
            for (int i = 0; i < 3; i++) {
                assertEquals(orders[t][i], row(list, i, R.id.tv_goodsName));
                // Each price shows a currency sign and two decimals, for example "￥199.00".
                assertTrue(row(list, i, R.id.goods_price).matches("￥\\d+\\.\\d\\d"));
            }
        }
        RecyclerView hot = focus.findViewById(R.id.rv_recommendGoods);
        assertEquals(6, hot.getAdapter().getItemCount());

        // The item is read before the click, to show that its product id 8 is what reaches
        // GoodsDetailActivity as the id extra.
        int productId = ((FocusGoodsBean) list.getAdapter().getItem(0)).getProductId();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity detail = follow(focus);
        assertTrue(detail instanceof GoodsDetailActivity);
        assertEquals(8, productId);
        assertEquals(8, detail.getIntent().getIntExtra("id", 0));

        // Unfavourited one by one from their detail pages: a tab shows what is left, at last nothing.
        for (int left = 2; left >= 0; left--) {
            // Each pass opens the current first row, taps the favourite icon there to remove it,
            // then reloads through the time tab. The count goes 2, 1, 0, and with nothing left the
            // adapter can be null, which counts as 0.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            follow(focus).findViewById(R.id.iv_collection).performClick();
            settle();
            focus.findViewById(R.id.tv_timeFirst).performClick();
            settle();
            assertEquals(left, list.getAdapter() == null ? 0 : list.getAdapter().getCount());
        }
    }

    @Test
    public void inviteCodeAndItsQrImage() throws Exception {
        MainActivity main = meTab(PHONE);
        Activity share = open(main, R.id.ll_me4);
        assertEquals("邀请好友", text(share, R.id.tv_toolbar_title));
        assertEquals("YLG1001", text(share, R.id.tv_code).trim());
        // The QR code is a bitmap drawable in the ImageView and is decoded with ZXing, so the
        // check covers the drawn image and not only the shown code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.sdv_image)).getDrawable()).getBitmap();
        // getPixels fills one int per pixel, row by row, which is the layout RGBLuminanceSource
        // expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("https://invite.example/?inviteCode=YLG1001", decoded);
    }

    @Test
    public void aboutRulesAndWebPages() throws Exception {
        MainActivity main = meTab(PHONE);
        Activity about = open(main, R.id.ll_me6);
        assertEquals("关于我们", text(about, R.id.tv_toolbar_title));
        assertEquals("易鹿购  1.0版本", text(about, R.id.tv_name));
        assertEquals("易鹿购科技有限公司", text(about, R.id.tv_company));
        assertTrue(text(about, R.id.tv_desc).startsWith("易鹿购是"));
        Activity rules = open(main, R.id.ll_me5);
        assertEquals("订购规则和常见问题", text(rules, R.id.tv_toolbar_title));
        assertTrue(text(rules, R.id.tv_content).contains("一、订购规则"));

        // WebViewUseActivity: the page, and the "android" bridge opening a pay link outside.
        String page = Backend.start() + "/pjsmwp/htcj/article/101";
        Intent intent = new Intent(BaseApp.getInstance(), WebViewUseActivity.class);
        intent.putExtra("url", page);
        intent.putExtra("title", "文章");
        Activity web = launch(WebViewUseActivity.class, intent);
        WebView view = web.findViewById(R.id.wb_webview);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // File access is switched off in this WebView's settings.
        assertFalse(view.getSettings().getAllowFileAccess());
        // The page starts, as the WebView reports it on a device.
        shadowOf(view).getWebViewClient().onPageStarted(view, page, null);
        // The "android" JavaScript interface is fetched from the shadow and called through
        // reflection, as page script would call it.
        Object bridge = shadowOf(view).getJavascriptInterface("android");
        Method pay = bridge.getClass().getMethod("PayTheScreenshotAndOpenAPP", String.class);
        // setAccessible allows the call even if the bridge's class is not public.
        pay.setAccessible(true);
        // The argument carries a "payUrl=" prefix; the started intent's data is the link after it,
        // opened with ACTION_VIEW.
        pay.invoke(bridge, "payUrl=alipays://platformapi/startapp?appId=20000067&qrcode=abc");
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("alipays://platformapi/startapp?appId=20000067&qrcode=abc", outside.getDataString());
        // Without the pay app installed the link opens nothing and says so.
        shadowOf(BaseApp.getInstance()).checkActivities(true);
        pay.invoke(bridge, "payUrl=alipays://platformapi/startapp?appId=20000067&qrcode=abc");
        assertEquals("未安装该应用", latestToast());
        // Back finishes the web screen.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());

        // WebViewGeTuiActivity: the pushed page; back leaves to the main screen that is running.
        intent.setClass(BaseApp.getInstance(), WebViewGeTuiActivity.class);
        Activity pushed = launch(WebViewGeTuiActivity.class, intent);
        assertEquals("文章", text(pushed, R.id.tv_toolbar_title));
        assertEquals(page, shadowOf((WebView) pushed.findViewById(R.id.wb_webview)).getLastLoadedUrl());
        // Earlier starts are cleared so that the null check below proves back started nothing.
        // MainActivity is running here; the last test covers the case where it is not.
        shadowOf(pushed).clearNextStartedActivities();
        pushed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pushed.isFinishing());
        assertNull(shadowOf(pushed).getNextStartedActivity());
    }

    @Test
    public void aUserWithoutCardOrFavouritesAndAnEndedSessionGetTheirToasts() throws Exception {
        // This seed user has 500 in total and 200 frozen, no favourites and no bank card.
        MainActivity main = meTab("13800000003");
        assertEquals("500.00元", text(main, R.id.tv_total));
        assertEquals("200.00元", text(main, R.id.tv_frozen));
        Activity focus = open(main, R.id.ll_me3);
        // With no favourites the list never gets an adapter, and loading more only shows the
        // no-more-data toast; hot goods still show 6.
        assertNull(((ListView) focus.findViewById(R.id.lv_address)).getAdapter());
        ((BGARefreshLayout) focus.findViewById(R.id.mBGARefreshLayout)).beginLoadingMore();
        assertEquals("暂无更多数据", latestToast());
        assertEquals(6, ((RecyclerView) focus.findViewById(R.id.rv_recommendGoods)).getAdapter().getItemCount());

        MeSettingActivity setting = (MeSettingActivity) open(main, R.id.ll_metting);
        // Queued starts are cleared so the final assertion sees only what the card click started
        // after the session ended.
        shadowOf(setting).clearNextStartedActivities();
        // Without a card, the card entry shows a toast instead of opening the unbind screen.
        setting.findViewById(R.id.ll_setting5).performClick();
        await(() -> "银行卡将在你首次提现的时候绑定".equals(latestToast()));
        setting.findViewById(R.id.ll_setting1).performClick();
        // With no picture on the device, the avatar entry shows a toast instead.
        assertEquals("没有可选择的图片", latestToast());
        Activity modify = open(setting, R.id.ll_setting2);
        ((EditText) modify.findViewById(R.id.modify_et)).setText("   ");
        modify.findViewById(R.id.btn_toolbar_done).performClick();
        assertEquals("输入不能为空", latestToast());
        assertFalse(modify.isFinishing());

        // The stand-in restarts: the saved token no longer holds.
        Backend.reset();
        ((EditText) modify.findViewById(R.id.modify_et)).setText("老王");
        modify.findViewById(R.id.btn_toolbar_done).performClick();
        returnResult(setting, modify);
        // The rejected save keeps the old nickname 王五 and shows a failure toast.
        await(() -> "修改失败".equals(latestToast()));
        assertEquals("王五", BaseApp.getInstance().getCurrentUser().getNickname());
        setting.findViewById(R.id.ll_setting5).performClick();
        // The card lookup fails with a server-error toast, and no screen is started.
        await(() -> "服务器异常，请稍后再试".equals(latestToast()));
        assertNull(started(setting));
    }

    @Test
    public void pagesOpenedFromOutsideLeaveToTheSplashAndLoggedOutTheMeTabGoesHome() throws Exception {
        // This screen is opened as from a notification, with no MainActivity running, so back must
        // start WelecomActivity instead.
        Intent intent = new Intent(BaseApp.getInstance(), WebViewGeTuiActivity.class);
        intent.putExtra("url", Backend.start() + "/pjsmwp/htcj/article/101");
        intent.putExtra("title", "推送");
        Activity pushed = launch(WebViewGeTuiActivity.class, intent);
        pushed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pushed.isFinishing());
        assertEquals(WelecomActivity.class, started(pushed));
        Activity messages = launch(MessageOpenActivity.class);
        messages.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(messages.isFinishing());
        assertEquals(WelecomActivity.class, started(messages));

        MainActivity main = meTab(PHONE);
        // The settings screen logs out while MainActivity stays alive underneath.
        open(main, R.id.ll_metting).findViewById(R.id.btn_off).performClick();
        // Pausing and resuming MainActivity is how it notices the logout; it then switches its tab
        // host back to "home".
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        settle();
        assertEquals("home", ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        main.findViewById(R.id.layout_nav_me).performClick();
        // Logged out, the me tab starts LoginActivity instead of showing the account.
        assertEquals(LoginActivity.class, started(main));
    }
}
