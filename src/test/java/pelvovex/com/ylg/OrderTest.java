/*
 * Drives the shopping flows end to end under Robolectric: the cart and its totals, checkout and
 * payment from the balance, the address list and form, the order tabs with their row buttons,
 * order detail, logistics traces, and the sale tab's web page and recharge. Each test logs in
 * through the base class, launches screens, follows the intents they start, waits with await and
 * settle for answers to land, then asserts on views, toasts and the balances that Backend.account
 * reports. Controllers a test must drive through pause, restart or a result go into the shared
 * held list, which is torn down after every test. Tests share the seeded data of one account,
 * PHONE, starting at 10000, so expected counts and totals come from that seed.
 */
package pelvovex.com.ylg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.AddressBean;
import pelvovex.com.ylg.bean.OrderGoodsBean;
import pelvovex.com.ylg.kit.ConfigKit;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.ui.Login.LoginActivity;
import pelvovex.com.ylg.ui.Login.MainActivity;
import pelvovex.com.ylg.ui.buycar.AddressDetailActivity;
import pelvovex.com.ylg.ui.buycar.AddressListActivity;
import pelvovex.com.ylg.ui.buycar.BuyCartActivity;
import pelvovex.com.ylg.ui.buycar.OrderActivity;
import pelvovex.com.ylg.ui.buycar.OrderDetailActivity;
import pelvovex.com.ylg.ui.home.GoodsDetailActivity;
import pelvovex.com.ylg.ui.order.LogisticsActivity;
import pelvovex.com.ylg.ui.order.MyOrderActivity;
import pelvovex.com.ylg.view.WheelView;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart, checkout and pay, addresses, my orders, order detail and logistics, sale tab. */
public class OrderTest extends AppTestCase {
    /**
     * Controllers a test keeps to drive by hand; each one is torn down by destroyHeld after the
     * test, so screens left running do not outlive it.
     */
    private final List<ActivityController<?>> held = new ArrayList<>();

    @After
    public void destroyHeld() {
        // Walks backwards so the screen started last is torn down first, and each teardown has its
        // own try so one that throws does not skip the others.
        for (int i = held.size() - 1; i >= 0; i--) {
            try {
                held.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    /** Like follow(), but keeps the controller so the test can take the activity through a result. */
    private ActivityController<Activity> hold(Activity from) throws ClassNotFoundException {
        // Takes the next queued intent off the shadow; if the activity started nothing it is null
        // and the class lookup below throws NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        // setup takes the activity through create, start and resume; the controller is kept both
        // for the caller and for teardown.
        ActivityController<Activity> c = Robolectric.buildActivity(type, next).setup();
        held.add(c);
        settle();
        return c;
    }

    private ListView filled(Activity a, int id) {
        ListView list = a.findViewById(id);
        // Waits for at least one row, so this helper cannot be used on a list that is meant to
        // stay empty.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        settle();
        return list;
    }

    private void swipeAndDelete(ListView list, int row) {
        advance(50);    // lets a freshly set adapter lay its rows out
        View v = list.getChildAt(row);
        // Aims at the vertical middle of the row; a row with top 120 and height 80 is touched at y
        // 160.
        float y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The drag goes left from x 200 to 150 to 60 at 20 ms steps and lifts at 80 ms, a 140
        // pixel leftward swipe that opens the row's delete popup.
        float[] xs = {200, 150, 60};
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 60, y, 0));
        // The delete control is taken from the latest popup window the application shadow saw, so
        // it must be the one the swipe just opened.
        TextView del = (TextView) shadowOf(BaseApp.getInstance()).getLatestPopupWindow().getContentView();
        assertEquals("删除", del.getText().toString());
        del.performClick();
        settle();
    }

    @Test
    public void cartSelectsTotalsDeletesAndChecksOut() throws Exception {
        login();
        Activity cart = launch(BuyCartActivity.class);
        ListView list = filled(cart, R.id.lv_marketCarList);
        // The seeded cart holds two rows.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("￥318.00", text(cart, R.id.tv_cost));   // 2 x 13.00 + 292.00 (no rates saved yet)
        RecyclerView recommended = cart.findViewById(R.id.rv_recommendGoods);
        await(() -> recommended.getAdapter() != null);
        assertEquals(4, recommended.getAdapter().getItemCount());

        // Unticking the first row drops its 2 x 13.00 = 26.00, leaving the 292.00 of the second.
        list.getChildAt(0).findViewById(R.id.rb_select).performClick();
        assertEquals("￥292.00", text(cart, R.id.tv_cost));
        RadioButton all = cart.findViewById(R.id.rb_allChoose);
        assertFalse(all.isChecked());
        all.performClick();
        assertEquals("￥318.00", text(cart, R.id.tv_cost));
        assertTrue(all.isChecked());
        // A second press clears every row, so the total falls to zero and checkout below is
        // refused with a toast.
        all.performClick();
        assertEquals("￥0.00", text(cart, R.id.tv_cost));
        click(cart, R.id.tv_takeOrderButton);
        assertEquals("请至少选中一种商品", latestToast());
        // Everything selected again before the delete, so the total after it shows only what
        // remains.
        all.performClick();

        // Deleting the 292.00 row leaves 2 x 13.00 = 26.00.
        swipeAndDelete(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("￥26.00", text(cart, R.id.tv_cost));
        // A fresh cart screen also shows one row, proving the delete reached Backend and not only
        // this adapter.
        assertEquals(1, filled(launch(BuyCartActivity.class), R.id.lv_marketCarList).getAdapter().getCount());

        click(cart, R.id.tv_takeOrderButton);
        Activity order = follow(cart);
        assertTrue(order instanceof OrderActivity);
        ListView lines = filled(order, R.id.lv_goodsList);
        assertEquals(1, lines.getAdapter().getCount());
        // The amount of 2 chosen in the cart carries through to the order line.
        assertEquals(2, ((OrderGoodsBean) lines.getAdapter().getItem(0)).getAmount());
    }

    @Test
    public void checkoutWithAPickedAddressPaysFromTheBalance() throws Exception {
        login();
        Activity cart = launch(BuyCartActivity.class);
        filled(cart, R.id.lv_marketCarList);
        click(cart, R.id.tv_takeOrderButton);
        // Kept through hold rather than follow so the order screen can be stopped while the
        // address list is up and then take the list's result.
        ActivityController<Activity> oc = hold(cart);
        Activity order = oc.get();
        ListView lines = filled(order, R.id.lv_goodsList);
        assertEquals(2, lines.getAdapter().getCount());
        double goods = 0;
        for (int i = 0; i < 2; i++) {
            OrderGoodsBean b = (OrderGoodsBean) lines.getAdapter().getItem(i);
            // The goods subtotal is worked out from the order beans themselves, so the test does
            // not hard-code prices.
            goods += b.getSellPrice() * b.getAmount();
        }
        DecimalFormat f = new DecimalFormat("##0.00");
        assertEquals("￥20.00", text(order, R.id.tv_emsTotal));     // postage 8 + 12
        assertEquals("￥14.00", text(order, R.id.tv_tariffTotal));  // tariff 3 x 2 + 8 x 1
        // 34 is postage 20 plus tariff 14, the two lines asserted just above.
        String total = f.format(goods + 34);
        assertEquals("￥" + total, text(order, R.id.tv_actualTotal));
        assertEquals("支付", text(order, R.id.tv_takeOrderButton));
        assertTrue(text(order, R.id.tv_addInfo).contains("建国路88号"));

        click(order, R.id.rl_address);
        // The shadow records the intent and request code of the start-for-result; reusing
        // pick.intent in receiveResult lets the shadow match the request code.
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        oc.pause().stop();
        Activity addresses = launch(AddressListActivity.class, pick.intent);
        ListView rows = filled(addresses, R.id.lv_address);
        assertEquals(2, rows.getAdapter().getCount());
        // Picking the second address makes the list set its result and finish itself.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        assertTrue(addresses.isFinishing());
        // restart, then the result, then resume: the same order Android uses, so the order screen
        // reads the picked address before it resumes.
        oc.restart();
        shadowOf(order).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        oc.resume();
        settle();
        // The actual text is passed as the assertion message so a mismatch shows what was
        // displayed.
        assertTrue(text(order, R.id.tv_addInfo), text(order, R.id.tv_addInfo).contains("世纪大道100号"));

        click(order, R.id.tv_takeOrderButton);
        await(order::isFinishing);
        // Paying moves 10000 down by exactly the displayed total.
        assertEquals(10000 - Double.parseDouble(total), Backend.account(PHONE)[0], 0.001);
        // selectNo 2 opens the screen on the tab at index 2, the one the paid orders land in.
        Activity my = launch(MyOrderActivity.class, new Intent().putExtra("selectNo", 2));
        ListView paid = tab(my, 2, false);
        assertEquals(3, paid.getAdapter().getCount());   // the two new orders and the seed's
        paid.performItemClick(paid.getChildAt(0), 0, 0);
        // The first row is the newest paid order, and its detail carries the address picked above.
        assertTrue(text(follow(my), R.id.tv_addInfo).contains("上海市上海市浦东新区世纪大道100号"));
    }

    /** Pulls the address list to refresh and waits for the new rows. */
    private ListView refreshed(Activity a, int count) {
        ListView list = a.findViewById(R.id.lv_address);
        // The old adapter is kept so the wait can spot the refreshed list by a new adapter object;
        // a refresh that reused the same adapter would never end the wait.
        Object old = list.getAdapter();
        ((BGARefreshLayout) a.findViewById(R.id.mBGARefreshLayout)).beginRefreshing();
        await(() -> list.getAdapter() != old);
        settle();
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    @Test
    public void addressesAddWithTheWheelEditAndDelete() throws Exception {
        login();
        // Built directly rather than launched so lc can be stopped while the add form is in front
        // and restarted after it.
        ActivityController<AddressListActivity> lc = Robolectric.buildActivity(AddressListActivity.class).setup();
        held.add(lc);
        Activity list = lc.get();
        ListView rows = filled(list, R.id.lv_address);
        assertEquals(2, rows.getAdapter().getCount());

        click(list, R.id.tv_button_add);
        lc.pause().stop();
        Activity add = follow(list);
        // Saving before a region is picked is refused with a toast.
        click(add, R.id.btn_save);
        assertEquals("请完善地址信息", latestToast());
        click(add, R.id.rl_button_add);
        View wheel = shadowOf(BaseApp.getInstance()).getLatestPopupWindow().getContentView();
        ((WheelView) wheel.findViewById(R.id.city_wheel)).setCurrentItem(1);   // the user turns to the second city
        // Confirming the wheel writes the chosen region into the form.
        wheel.findViewById(R.id.tv_confirm).performClick();
        assertEquals("广东省/深圳市/福田区", text(add, R.id.tv_address));
        type(add, R.id.et_name, "王小明");
        type(add, R.id.et_card, "440301199202023456");
        type(add, R.id.et_mobile, "13900000009");
        type(add, R.id.et_address_detail, "深南大道1号");
        ((CheckBox) add.findViewById(R.id.mCheckBox)).setChecked(true);
        click(add, R.id.btn_save);
        await(add::isFinishing);
        assertEquals("保存成功！", latestToast());
        lc.restart().resume();   // back on the list: the new address shows without a pull
        await(() -> ((ListView) list.findViewById(R.id.lv_address)).getAdapter().getCount() == 3);

        rows = refreshed(list, 3);
        // After the refresh only the new third row shows the default marker, so saving a default
        // clears it from the others.
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.tv_isDefault).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.tv_isDefault).getVisibility());
        assertEquals("王小明-13900000009", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_userInfo)).getText().toString());

        rows.getChildAt(2).findViewById(R.id.iv_edit).performClick();
        Activity edit = follow(list);
        // The edit form opens filled from the row, including the default tick.
        assertEquals("广东省/深圳市/福田区", text(edit, R.id.tv_address));
        assertTrue(((CheckBox) edit.findViewById(R.id.mCheckBox)).isChecked());
        type(edit, R.id.et_address_detail, "深南大道2号");
        click(edit, R.id.btn_save);
        await(edit::isFinishing);
        rows = refreshed(list, 3);
        assertEquals("深南大道2号", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_address)).getText().toString());

        // Deleting the first row shifts the edited address from index 2 to index 1.
        swipeAndDelete(rows, 0);
        assertEquals(2, rows.getAdapter().getCount());
        rows = refreshed(list, 2);
        assertEquals("深南大道2号", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_address)).getText().toString());
    }

    /** The list of the order tab at `position`, after selecting it and letting it load. */
    private ListView tab(Activity my, int position, boolean pull) {
        ((TabLayout) my.findViewById(R.id.mTabLayout)).getTabAt(position).select();
        settle();
        ViewPager pager = my.findViewById(R.id.mViewPager);
        // Pages of a FragmentPagerAdapter are tagged android:switcher:<pager id>:<position>, so
        // the tag finds the page fragment on screen.
        Fragment page = ((FragmentActivity) my).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + pager.getCurrentItem());
        ListView list = page.getView().findViewById(R.id.mListView);
        BGARefreshLayout refresh = page.getView().findViewById(R.id.mBGARefreshLayout);
        // A pull asks for fresh data when the tab loaded before the change under test; without one
        // the wait ends at once if the tab has already settled.
        if (pull) {
            refresh.beginRefreshing();
        }
        // Waits until the refresh layout is idle again, which is taken as the tab having finished
        // loading.
        await(() -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        settle();
        return list;
    }

    private static View row(ListView list, int i, int id) {
        // getChildAt counts only the row views laid out, from the first visible one, which these
        // short lists keep at the top.
        return list.getChildAt(i).findViewById(id);
    }

    private static String status(ListView list, int i) {
        return ((TextView) row(list, i, R.id.tv_status)).getText().toString();
    }

    @Test
    public void myOrdersByStatusCancelPayConfirmBuyAgainLogisticsDetail() throws Exception {
        login();
        Intent toPay = new Intent(BaseApp.getInstance(), MyOrderActivity.class).putExtra("selectNo", 1);
        Activity my = launch(MyOrderActivity.class, toPay);
        ListView list = tab(my, 1, false);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("订单状态:待付款", status(list, 0));
        // Kept before the cancel, as cancelling the first order shifts this one to index 0.
        OrderGoodsBean second = (OrderGoodsBean) list.getAdapter().getItem(1);

        row(list, 0, R.id.tv_button_cancel).performClick();
        // Cancelling removes the order from the to-pay tab, leaving one row.
        await(() -> list.getAdapter().getCount() == 1);
        row(list, 0, R.id.tv_button_call).performClick();
        assertEquals("客服暂未接通", latestToast());
        row(list, 0, R.id.tv_button_pay).performClick();
        // Paying the last to-pay order empties the tab.
        await(() -> list.getVisibility() == View.INVISIBLE);   // no orders left: the empty picture
        assertEquals("支付成功", latestToast());
        // The balance falls by exactly that order's actual pay.
        assertEquals(10000 - second.getActualPay(), Backend.account(PHONE)[0], 0.001);
        // Pulled so the tab shows the order paid just now next to the seeded one.
        ListView waiting = tab(my, 2, true);
        assertEquals(2, waiting.getAdapter().getCount());
        assertEquals("订单状态:待发货", status(waiting, 0));

        ListView shipped = tab(my, 3, false);
        assertEquals("订单状态:已发货", status(shipped, 0));
        // On a shipped row the call button opens logistics with the parcel code instead of
        // calling.
        row(shipped, 0, R.id.tv_button_call).performClick();
        Intent track = shadowOf(my).getNextStartedActivity();
        assertEquals(LogisticsActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("SF1234567890", track.getStringExtra("postCode"));
        // On a shipped row the cancel button asks in a dialog; confirming moves the order out, so
        // the tab empties.
        row(shipped, 0, R.id.tv_button_cancel).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shipped.getVisibility() == View.INVISIBLE);

        // The done tab then holds the seeded order plus the one confirmed above.
        ListView done = tab(my, 4, true);
        assertEquals(2, done.getAdapter().getCount());
        assertEquals("订单状态:已完成", status(done, 0));
        // On a done row this button starts the goods page for the order's goods, id 3.
        row(done, 0, R.id.tv_button_cancel).performClick();
        Intent again = shadowOf(my).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(3, again.getIntExtra("id", 0));

        ListView cancelled = tab(my, 5, true);
        assertEquals(2, cancelled.getAdapter().getCount());
        assertEquals("订单状态:已取消", status(cancelled, 0));
        // On a cancelled row the button is labelled for buying again.
        assertEquals("再次购买", ((TextView) row(cancelled, 0, R.id.tv_button_cancel)).getText().toString());

        ListView all = tab(my, 0, true);
        // The all tab lists six orders, and its second row is the one paid in this test.
        assertEquals(6, all.getAdapter().getCount());
        all.performItemClick(all.getChildAt(1), 1, 0);
        Activity detail = follow(my);
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals(second.getId(), detail.getIntent().getStringExtra("orderId"));
    }

    @Test
    public void orderDetailAndLogisticsTraces() throws Exception {
        login();
        ActivityController<MyOrderActivity> mc = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("selectNo", 3)).setup();
        held.add(mc);
        // recreate rebuilds the activity from its saved state, so the tabs and pager must work
        // after a rebuild.
        mc.recreate();   // as after a rotation: the tabs come back from the saved state
        Activity my = mc.get();
        ListView shipped = tab(my, 3, false);
        assertEquals("订单状态:已发货", status(shipped, 0));
        OrderGoodsBean sent = (OrderGoodsBean) shipped.getAdapter().getItem(0);
        shipped.performItemClick(shipped.getChildAt(0), 0, 0);
        Activity detail = follow(my);
        // Waits for the goods name, which is the last part of the detail to arrive.
        await(() -> text(detail, R.id.tv_goodsName).length() > 0);
        assertEquals("德国不锈钢锅具套装", text(detail, R.id.tv_goodsName));
        assertEquals("x1", text(detail, R.id.tv_num));
        assertEquals("运费:￥0", text(detail, R.id.tv_ems));
        assertEquals("关税:￥40", text(detail, R.id.tv_tariff));
        // The expected total is built from the row's sell price plus the 40 tariff, with no
        // postage.
        assertEquals("￥" + (sent.getSellPrice() + 40), text(detail, R.id.tv_actualTotal));
        assertTrue(text(detail, R.id.tv_addInfo).contains("收货人：张三"));

        row(shipped, 0, R.id.tv_button_call).performClick();
        Activity track = follow(my);
        assertEquals("顺丰速运", text(track, R.id.tv_company));
        assertEquals("快递单号:SF1234567890", text(track, R.id.tv_companyCode));
        ListView traces = filled(track, R.id.mListView);
        assertEquals(4, traces.getAdapter().getCount());
        assertEquals("快件已到达【北京朝阳营业点】，正在派送",
                ((TextView) traces.getChildAt(0).findViewById(R.id.tv_node)).getText().toString());

        // A copy of the logistics intent with an unknown parcel code must end in an error toast.
        Intent unknown = new Intent(track.getIntent()).putExtra("postCode", "SF0000000000");
        launch(LogisticsActivity.class, unknown);
        await(() -> "不存在的单号".equals(latestToast()));
    }

    @Test
    public void saleTabGatesLoadsTheH5PageWithTheTokensAndRecharges() throws Exception {
        // Built while logged out, so the sale tab starts by asking for login.
        ActivityController<MainActivity> oc = Robolectric.buildActivity(MainActivity.class).setup();
        held.add(oc);
        MainActivity out = oc.get();
        click(out, R.id.layout_nav_sale);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        // The tab host brings the sale tab back as it restores its state: the tab's own gate asks
        // for login; once the user has logged in there, coming back loads the page.
        ((FragmentTabHost) out.findViewById(android.R.id.tabhost)).setCurrentTabByTag("sale");
        settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        oc.pause().stop();
        login();
        // Cleared so the assertNull below proves that coming back after login starts nothing new.
        shadowOf(out).clearNextStartedActivities();
        oc.restart().resume();
        settle();
        assertNull(shadowOf(out).getNextStartedActivity());
        View restored = out.getSupportFragmentManager().findFragmentByTag("sale").getView();
        // After the login the restored tab loads the page itself.
        assertEquals(RequestType.H5 + "/index.html?platform=app#/tab/resale",
                shadowOf((WebView) restored.findViewById(R.id.wb_webview)).getLastLoadedUrl());

        MainActivity main = launch(MainActivity.class);
        click(main, R.id.layout_nav_sale);
        settle();
        View sale = main.getSupportFragmentManager().findFragmentByTag("sale").getView();
        WebView web = sale.findViewById(R.id.wb_webview);
        String page = RequestType.H5 + "/index.html?platform=app#/tab/resale";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The WebView must not allow file access.
        assertFalse(web.getSettings().getAllowFileAccess());
        shadowOf(web).getWebViewClient().onPageFinished(web, page);   // the page reports it has loaded
        settle();
        ConfigKit kit = BaseApp.getInstance().getConfigKit();
        // The token call is built from the stored tokens, each defaulting to an empty string when
        // unset.
        String tokens = "javascript:tradePwdSuccess('" + kit.getString("user_access_token", "") + "','"
                + kit.getString("user_refresh_token", "") + "','" + kit.getString("user_expires_in", "") + "')";
        assertEquals(tokens, shadowOf(web).getLastLoadedUrl());
        // The page's two calls on the one "android" bridge each push the tokens again. WebView
        // calls them on its own thread; the push reaches the WebView through the main thread.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        for (String call : new String[]{"didApplicationFinishesLoadingResources", "needAPPSetToken"}) {
            // Loading the page again resets the last URL, so the check after join can tell whether
            // the bridge call loaded anything itself.
            web.loadUrl(page);
            Method m = bridge.getClass().getMethod(call, String.class);
            // setAccessible lets the call go through even if the bridge class is not public.
            m.setAccessible(true);
            Thread js = new Thread(() -> {
                try {
                    m.invoke(bridge, "");
                } catch (ReflectiveOperationException e) {
                    // An exception thrown on this thread is not rethrown by join, so a failed call
                    // shows up only as the token check below failing.
                    throw new AssertionError(e);
                }
            });
            js.start();
            js.join();
            assertEquals(page, shadowOf(web).getLastLoadedUrl());   // the bridge thread left the WebView alone
            // settle runs the work the bridge posted to the main thread, which is what loads the
            // tokens.
            settle();
            assertEquals(tokens, shadowOf(web).getLastLoadedUrl());
        }

        sale.findViewById(R.id.btn_toolbar_recharge).performClick();
        Activity recharge = follow(main);
        assertEquals("充值", recharge.getIntent().getStringExtra("title"));
        // The recharge page URL ends with the access token and the recharge route.
        assertEquals(RequestType.RECHARGE_URL + kit.getString("user_access_token", "") + "#/recharge/",
                shadowOf((WebView) recharge.findViewById(R.id.wb_webview)).getLastLoadedUrl());
    }

    @Test
    public void theCartAndMyOrdersClosedBeforeTheirListsAnswerDoNotCrash() throws Exception {
        login();
        // Holding the Backend class lock while both screens are created and destroyed means, as
        // the comment says, their list answers can only come after both are gone.
        synchronized (Backend.class) {   // the stand-in answers once both screens are gone
            Robolectric.buildActivity(BuyCartActivity.class).setup().pause().stop().destroy();
            Robolectric.buildActivity(MyOrderActivity.class).setup().pause().stop().destroy();
        }
        // The sleep gives those answers time to arrive, and settle runs the main-thread callbacks;
        // the test passes if nothing throws.
        Thread.sleep(1000);
        settle();
    }

    @Test
    public void anEmptyCartAndTooLittleMoneyNeverPay() throws Exception {
        login("13800000002");   // balance 1.50, empty cart
        Activity empty = launch(BuyCartActivity.class);
        assertEquals("购物车中没有商品", latestToast());
        // With nothing in the cart the total shows a placeholder, and checkout is refused.
        assertEquals("￥__.__", text(empty, R.id.tv_cost));
        click(empty, R.id.tv_takeOrderButton);
        assertEquals("您没有选择商品", latestToast());

        Activity goods = launch(GoodsDetailActivity.class, new Intent().putExtra("id", 1));
        click(goods, R.id.tv_addcar);
        settle();
        click(goods, R.id.iv_shop_car);
        Activity cart = follow(goods);
        filled(cart, R.id.lv_marketCarList);
        click(cart, R.id.tv_takeOrderButton);
        Activity order = follow(cart);
        filled(order, R.id.lv_goodsList);
        // 1.50 cannot cover the order, so the cost line warns and the button turns into recharge.
        assertEquals("余额不足,请充值", text(order, R.id.tv_cost));
        assertEquals("充值", text(order, R.id.tv_takeOrderButton));
        click(order, R.id.tv_takeOrderButton);
        Activity recharge = follow(order);
        assertEquals(RequestType.RECHARGE_URL + BaseApp.getInstance().getConfigKit().getString("user_access_token", "")
                + "#/recharge/", recharge.getIntent().getStringExtra("url"));
        // Recharging leaves the order screen open and the balance untouched.
        assertFalse(order.isFinishing());
        assertEquals(1.5, Backend.account("13800000002")[0], 0.001);
    }

    @Test
    public void theAddressFormNeedsEveryFieldAValidCardAndNoRepeat() throws Exception {
        login();
        int[] fields = {R.id.et_name, R.id.et_card, R.id.et_mobile, R.id.et_address_detail};
        String[] values = {"王小明", "440301199202023456", "13900000009", "深南大道1号"};
        Activity add = launch(AddressDetailActivity.class);
        for (int i = 0; i < fields.length; i++) {
            type(add, fields[i], values[i]);
        }
        // The toast count is taken as a baseline, so each later save can be shown to add exactly
        // one toast.
        int toasts = ShadowToast.shownToastCount();
        click(add, R.id.btn_save);   // no region picked yet
        assertEquals("请完善地址信息", latestToast());
        click(add, R.id.rl_button_add);
        // Confirming the wheel without turning it takes the region it opens on.
        shadowOf(BaseApp.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < fields.length; i++) {
            type(add, fields[i], "  ");
            click(add, R.id.btn_save);
            assertEquals(toasts + 2 + i, ShadowToast.shownToastCount());
            assertEquals("请完善地址信息", latestToast());
            type(add, fields[i], values[i]);
        }
        // A ten-digit card number is refused.
        type(add, R.id.et_card, "4403011992");
        click(add, R.id.btn_save);
        await(() -> "身份证错误".equals(latestToast()));
        type(add, R.id.et_card, values[1]);
        click(add, R.id.btn_save);
        await(add::isFinishing);

        Activity again = launch(AddressDetailActivity.class);
        for (int i = 0; i < fields.length; i++) {
            type(again, fields[i], values[i]);
        }
        click(again, R.id.rl_button_add);
        shadowOf(BaseApp.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        click(again, R.id.btn_save);
        // The same details a second time are refused as a repeat, and the form stays open.
        await(() -> "地址重复".equals(latestToast()));
        assertFalse(again.isFinishing());
        // The list holds the two seeded addresses plus the one saved above.
        assertEquals(3, filled(launch(AddressListActivity.class), R.id.lv_address).getAdapter().getCount());
    }

    /** Adds goods to the cart from their detail page, then checks out that row alone. */
    private Activity checkOutAlone(int goodsId) throws Exception {
        Activity goods = launch(GoodsDetailActivity.class, new Intent().putExtra("id", goodsId));
        click(goods, R.id.tv_addcar);
        settle();
        click(goods, R.id.iv_shop_car);
        Activity cart = follow(goods);
        ListView rows = filled(cart, R.id.lv_marketCarList);
        // With more than one row, everything is unticked and then only the first row is ticked,
        // taken to be the goods just added.
        if (rows.getAdapter().getCount() > 1) {
            click(cart, R.id.rb_allChoose);   // everything off
            // The short advance lets the rows lay out again before the first row's box is clicked.
            advance(50);
            rows.getChildAt(0).findViewById(R.id.rb_select).performClick();   // the newest row on
        }
        click(cart, R.id.tv_takeOrderButton);
        Activity order = follow(cart);
        filled(order, R.id.lv_goodsList);
        return order;
    }

    @Test
    public void noOrderWithoutAnAddressOrForGoodsThatCannotBeOrdered() throws Exception {
        // This account has 500.00 and no address, so the order cannot be placed yet.
        login("13800000003");   // 500.00, no address
        Activity order = checkOutAlone(1);
        click(order, R.id.tv_takeOrderButton);
        assertEquals("请完善收货信息", latestToast());
        // A default address added meanwhile (as from the address list) shows on coming back.
        AddressBean added = new AddressBean();
        added.setName("赵六");
        added.setMobile("13900000003");
        added.setProvince("北京市");
        added.setCity("北京市");
        added.setCounty("朝阳区");
        added.setAddress("光华路1号");
        added.setIdentityCard("110105199003031234");
        added.setIsDefault(1);
        CoreTest.Answer saved = new CoreTest.Answer();
        // The address is added straight through the API with the logged-in token, and the wait
        // ends once the answer's url is set.
        BaseApi.addAddress(saved, BaseApp.getInstance().getConfigKit().getString("user_access_token", ""), added);
        await(() -> saved.url != null);
        // Only resume is run again on the order screen, which is enough to reload the default
        // address.
        getInstrumentation().callActivityOnResume(order);
        settle();
        assertTrue(text(order, R.id.tv_addInfo), text(order, R.id.tv_addInfo).contains("光华路1号"));

        // Switching back to PHONE, whose goods id 6 cannot be ordered.
        login(PHONE);
        order = checkOutAlone(6);   // sold as presell only
        assertEquals(1, ((ListView) order.findViewById(R.id.lv_goodsList)).getAdapter().getCount());
        click(order, R.id.tv_takeOrderButton);
        await(() -> "该商品不能订购".equals(latestToast()));
        assertFalse(order.isFinishing());
        // Neither refused order touched a balance.
        assertEquals(500, Backend.account("13800000003")[0], 0.001);
        assertEquals(10000, Backend.account(PHONE)[0], 0.001);
    }
}
