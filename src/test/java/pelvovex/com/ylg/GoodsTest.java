/*
 * Drives the app's screens under Robolectric and checks what the home tab, the economic calendar,
 * the goods-per-currency pager, goods detail, customer service and the older fragments show and
 * which activities they start. Most tests begin with home(), which passes through the splash
 * screen so that MainActivity saves rates and quotes. quote() then reads those quotes back from
 * BaseDB and formats them with the tiles' four-decimal pattern, so expectations follow whatever
 * the last quote was rather than fixed numbers. Time moves only through advance, settle and
 * explicit looper idling, so periodic quote updates land where each test chooses. Tests that
 * change the Locale or register EventBus subscribers restore or unregister them in finally.
 */
package pelvovex.com.ylg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.github.tifezh.kchartlib.chart.entity.IMinuteLine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.Backend;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import pelvovex.com.ylg.adapter.SwitchFragmentAdapter;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.ExchangeRatePrice;
import pelvovex.com.ylg.bean.MarketCarGoodsBean;
import pelvovex.com.ylg.bean.RecommandGoodsBean;
import pelvovex.com.ylg.kit.EventGoodsCurrentPrice;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.Login.LoginActivity;
import pelvovex.com.ylg.ui.Login.MainActivity;
import pelvovex.com.ylg.ui.Login.WelecomActivity;
import pelvovex.com.ylg.ui.buycar.BuyCartActivity;
import pelvovex.com.ylg.ui.customer.CustomerGoodsActivity;
import pelvovex.com.ylg.ui.home.AllGoodsTopActivity;
import pelvovex.com.ylg.ui.home.FragmentHome;
import pelvovex.com.ylg.ui.home.FragmentMyorderNew;
import pelvovex.com.ylg.ui.home.GoodsDetailActivity;
import pelvovex.com.ylg.ui.home.KeFuUserActivity;
import pelvovex.com.ylg.ui.me.WebViewUseActivity;
import pelvovex.com.ylg.ui.order.FragmentMyorder;
import pelvovex.com.ylg.view.CustomKlinView.BaseBottomView;
import pelvovex.com.ylg.widgets.kline.KChartAdapter;
import pelvovex.com.ylg.widgets.kline.KLineEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab, calendar, goods per currency, goods detail, service, old fragments. */
public class GoodsTest extends AppTestCase {
    /**
     * TILES and RATES are parallel arrays: index i of each refers to the same currency's tile on
     * the home tab.
     */
    private static final int[] TILES = {R.id.tv_price1, R.id.tv_price2, R.id.tv_price3, R.id.tv_price4, R.id.tv_price5, R.id.tv_price6};
    private static final String[] RATES = {"USD", "EUR", "JPY", "GBP", "HKD", "AUD"};
    /**
     * Four decimals, the pattern the tiles are compared against. It is built when JUnit constructs
     * the test instance, before any test body changes the default Locale, so its separators come
     * from the locale in force at construction.
     */
    private final DecimalFormat fnum = new DecimalFormat("##0.0000");

    /** As the launcher starts: the splash logs in to the price server, is skipped, home loads. */
    private MainActivity home() throws Exception {
        Activity splash = launch(WelecomActivity.class);
        // The wait ends only once a non-empty price_access_token is stored in the config kit, and
        // only then is the splash skipped.
        await(() -> !BaseApp.getInstance().getConfigKit().getString("price_access_token", "").isEmpty());
        splash.findViewById(R.id.btn_jump).performClick();
        MainActivity main = (MainActivity) follow(splash);
        // One simulated second passes so that home's first loads answer before the caller asserts
        // on them.
        advance(1000);
        return main;
    }

    /** The latest quote MainActivity saved for a rate, as the screens format it. */
    private String quote(String abbreviate) {
        // Scans every saved quote for the matching contract. Because an insert replaces a quote
        // with the same id, the row found holds the latest price.
        for (ExchangeRatePrice p : BaseApp.getInstance().getDb().selectPriceList()) {
            if (p.getProductContract().equals(abbreviate)) {
                return fnum.format(p.getLatestPrice());
            }
        }
        // null when the rate has no quote saved yet, which makes any comparison with a tile fail.
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // settle runs after the click so that the requests and UI updates the click starts finish
        // before assertions read the views.
        settle();
    }

    /** What subscribers threw while an event was posted (EventBus catches it and posts this). */
    public static class SubscriberFaults {
        /**
         * Tests compare this list with an empty one, so any exception thrown by a subscriber
         * during a post fails them.
         */
        final List<Throwable> thrown = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    /** What the stand-in's kliner answers right now (quotes only move on a quote call). */
    private JSONObject kliner(String type) throws Exception {
        // A one-slot array, because the anonymous callback cannot assign to a local variable; a
        // null slot is what await waits on.
        final String[] body = new String[1];
        BaseApi.kliner(BaseApp.getInstance(), "USD", type, new IRequestCallBack() {
            @Override
            public void success(Object result, String url) {
                body[0] = result.toString();
            }

            @Override
            public void fail(VolleyTaskError error, String url) {
                // A failure maps to an empty object, so await still ends, and a later
                // getJSONArray("data") throws instead of hanging.
                body[0] = "{}";
            }
        });
        await(() -> body[0] != null);
        return new JSONObject(body[0]);
    }

    /** The view of page i of a goods-per-currency pager. */
    private static View page(ViewPager pager, int i) {
        // Goes through SwitchFragmentAdapter.getItem(i) and that fragment's view, so a page is
        // found by its adapter position.
        return ((SwitchFragmentAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static String goodsName(ListView list, int position) {
        // The adapter's items are RecommandGoodsBean, and the row is identified by the goods name.
        return ((RecommandGoodsBean) list.getAdapter().getItem(position)).getName();
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // Passes the laid-out child at that position and uses the position as the id; a position
        // outside the laid-out rows gives a null child view.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void homeTabShowsBannerLiveRateTilesAndArticleTabs() throws Exception {
        MainActivity main = home();
        View root = main.getWindow().getDecorView();
        // The banner title and the three-item gallery come from home's first load.
        assertEquals("新用户注册送定购券", text(root, R.id.videobanner_title));
        assertEquals(3, ((AdapterView<?>) main.findViewById(R.id.adgallery)).getAdapter().getCount());
        // The first quote may come before the rates are saved: the tiles fill at the next one.
        advance(3000);
        int[] names = {R.id.tv_deal_name1, R.id.tv_deal_name2, R.id.tv_deal_name3, R.id.tv_deal_name4, R.id.tv_deal_name5, R.id.tv_deal_name6};
        // Country labels are parallel to RATES and appear in the same tile order.
        String[] countries = {"美国", "欧盟", "日本", "英国", "香港", "澳大利亚"};
        List<String> before = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            assertEquals(countries[i], text(root, names[i]));
            before.add(quote(RATES[i]));
            // The rate abbreviation is the assertion message, so a failure names which tile is
            // wrong.
            assertEquals(RATES[i], before.get(i), text(root, TILES[i]));
        }
        // The sixth deal-goods entry stays hidden even though its tile shows a quote.
        assertEquals(View.GONE, main.findViewById(R.id.ll_deal_goods6).getVisibility());

        // Another quote interval passes; afterwards every tile must match the newly saved quote
        // and be coloured by direction.
        advance(3000);
        List<String> after = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            after.add(quote(RATES[i]));
            TextView tile = main.findViewById(TILES[i]);
            assertEquals(RATES[i], after.get(i), tile.getText().toString());
            // The comparison is strict, so an unchanged quote (for example 6.5000 both times)
            // expects the down colour.
            boolean up = Float.parseFloat(after.get(i)) > Float.parseFloat(before.get(i));
            assertEquals(main.getResources().getColor(up ? R.color.up : R.color.down), tile.getCurrentTextColor());
        }
        // Keeps the colour check from passing vacuously: at least one of the six quotes must have
        // changed.
        assertNotEquals("the 3 s quote moved", before, after);

        // Each radio button shows one article list and hides the others; the counts are the
        // lengths of the lists the server sends.
        click(root, R.id.rb_middle);
        ListView news = main.findViewById(R.id.lv_analysis);
        assertEquals(View.VISIBLE, news.getVisibility());
        assertEquals(5, news.getAdapter().getCount());
        click(root, R.id.rb_right);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_caijing).getVisibility());
        click(root, R.id.rb_newbie);
        ListView newbie = main.findViewById(R.id.lv_newbie);
        assertEquals(View.VISIBLE, newbie.getVisibility());
        assertEquals(3, newbie.getAdapter().getCount());
        click(root, R.id.rb_left);
        ListView pinjin = main.findViewById(R.id.lv_pinjin);
        assertEquals(View.VISIBLE, pinjin.getVisibility());
        // Switching back to the left tab hides the newbie list that was shown before.
        assertEquals(View.GONE, newbie.getVisibility());
        assertEquals(4, pinjin.getAdapter().getCount());

        // A pull reloads the lists: a tab tapped before they answer stays the one shown.
        ((BGARefreshLayout) main.findViewById(R.id.rl_normalview_refresh)).beginRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        click(root, R.id.rb_right);
        // The calendar stays the visible panel even though the reloaded lists answer after this
        // tap.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_caijing).getVisibility());
        assertEquals(View.GONE, pinjin.getVisibility());
        assertEquals(View.GONE, newbie.getVisibility());
        click(root, R.id.rb_left);

        // Row 1 opens WebViewUseActivity with the article title in the toolbar and a url ending in
        // that article's path.
        clickRow(pinjin, 1);
        Activity web = follow(main);
        assertTrue(web instanceof WebViewUseActivity);
        assertEquals("欧元区经济数据解读", text(web.getWindow().getDecorView(), R.id.tv_toolbar_title));
        String url = shadowOf((WebView) web.findViewById(R.id.wb_webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/pjsmwp/htcj/article/5"));
    }

    @Test
    public void tappingACalendarDayShowsThatDaysEvents() throws Exception {
        MainActivity main = home();
        View root = main.getWindow().getDecorView();
        click(root, R.id.rb_right);
        ListView events = main.findViewById(R.id.lv_rili);
        int[] days = {R.id.tv_day1, R.id.tv_day2, R.id.tv_day3, R.id.tv_day4};
        int[] weeks = {R.id.tv_week1, R.id.tv_week2, R.id.tv_week3, R.id.tv_week4};
        for (int i = 0; i < 4; i++) {
            // Each of the four day buttons shows two two-digit groups joined by a dash and a
            // weekday label beginning with 周.
            assertTrue(text(root, days[i]).matches("\\d\\d-\\d\\d"));
            assertTrue(text(root, weeks[i]).startsWith("周"));
        }
        // The event list already holds three rows before any day is tapped.
        assertEquals(3, events.getAdapter().getCount());
        String[][] expected = {{"中国 CPI年率", "美国 初请失业金人数"}, {"德国 IFO商业景气指数", "英国 零售销售月率"},
                {"日本 GDP季率", "澳大利亚 失业率", "美国 非农就业人数"}, {"欧元区 CPI年率"}};
        // Only the three-star events (both American here) are in the highlight colour.
        for (int d : new int[]{0, 2, 1, 3}) {
            click(root, days[d]);
            assertEquals(expected[d].length, events.getAdapter().getCount());
            for (int i = 0; i < expected[d].length; i++) {
                TextView content = events.getChildAt(i).findViewById(R.id.tv_content);
                assertEquals(expected[d][i], content.getText().toString());
                int colour = expected[d][i].startsWith("美国") ? R.color.up : R.color.black;
                assertEquals(expected[d][i], main.getResources().getColor(colour), content.getCurrentTextColor());
            }
        }
    }

    @Test
    public void goodsPerCurrencyChartsSortsPagesAndOpensDetailAndOrder() throws Exception {
        login();
        MainActivity main = home();
        // The first deal entry opens AllGoodsTopActivity with its first tab selected; there are
        // five tabs, the first being the US one.
        click(main.getWindow().getDecorView(), R.id.ll_deal_goods1);
        Activity top = follow(main);
        assertTrue(top instanceof AllGoodsTopActivity);
        TabLayout tabs = top.findViewById(R.id.tab_market);
        assertEquals(5, tabs.getTabCount());
        assertEquals("美国", tabs.getTabAt(0).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        View usd = page((ViewPager) top.findViewById(R.id.vp_market), 0);
        // The USD page's price tile matches the saved quote before and after a quote interval, so
        // the page follows quote updates.
        assertEquals(quote("USD"), text(usd, R.id.tv_price1));
        advance(3000);
        assertEquals(quote("USD"), text(usd, R.id.tv_price1));

        // Charts: period 3 is drawn first; each period button draws what kliner answers for it.
        assertEquals(View.VISIBLE, usd.findViewById(R.id.kchart_view).getVisibility());
        View kChart = usd.findViewById(R.id.kchart_view), minute = usd.findViewById(R.id.minuteChartView);
        // buttons and types are parallel arrays; tv_time6 maps to type "8", not "6".
        int[] buttons = {R.id.tv_time3, R.id.tv_time1, R.id.tv_time2, R.id.tv_time4, R.id.tv_time5, R.id.tv_time6};
        String[] types = {"3", "1", "2", "4", "5", "8"};
        for (int b = 0; b < buttons.length; b++) {
            click(usd, buttons[b]);
            // After each click the test fetches the same type itself and compares the chart with
            // that answer; data must hold 100 entries.
            JSONArray data = kliner(types[b]).getJSONArray("data");
            assertEquals(100, data.length());
            // Type "1" is the minute chart: its data holds plain prices rather than rows, and the
            // candle chart is not checked for this type.
            if (types[b].equals("1")) {
                assertEquals(View.VISIBLE, minute.getVisibility());
                // mPoints and mClosePrice are private fields of the chart view, read by
                // reflection; renaming them breaks this test.
                List<IMinuteLine> points = ReflectionHelpers.getField(minute, "mPoints");
                assertEquals(100, points.size());
                for (int i = 0; i < 100; i++) {
                    assertEquals((float) data.getDouble(i), points.get(i).getPrice(), 0f);
                }
                // The reference line is the first price.
                assertEquals((float) data.getDouble(0), (Float) ReflectionHelpers.getField(minute, "mClosePrice"), 0f);
                continue;
            }
            // For every other type, the candle chart is shown and the minute chart hidden.
            assertEquals(View.VISIBLE, kChart.getVisibility());
            assertEquals(View.GONE, minute.getVisibility());
            // Only this period's candles, their moving averages filled in.
            KChartAdapter candles = ReflectionHelpers.getField(kChart, "mAdapter");
            assertEquals(types[b], 100, candles.getCount());
            for (int i = 0; i < 100; i++) {
                KLineEntity k = (KLineEntity) candles.getItem(i);
                JSONArray row = data.getJSONArray(i);
                // Each data row is ordered open, close, low, high, and the candle fields are
                // matched in that order.
                assertEquals((float) row.getDouble(0), k.Open, 0f);
                assertEquals((float) row.getDouble(1), k.Close, 0f);
                assertEquals((float) row.getDouble(2), k.Low, 0f);
                assertEquals((float) row.getDouble(3), k.High, 0f);
                assertTrue(candles.getDate(i) != null);
                // MA5Price must be positive on every candle, the first four included.
                assertTrue(k.MA5Price > 0);
            }
        }

        // Sorts change the order, paging appends page 2.
        ListView goods = usd.findViewById(R.id.lv_all_goods);
        // The first page holds 20 goods, in the default order, and sort1 restores that order.
        assertEquals(20, goods.getAdapter().getCount());
        assertEquals("美国花旗参礼盒", goodsName(goods, 0));
        click(usd, R.id.tv_sort2);
        assertEquals("美国蔓越莓干 400g", goodsName(goods, 0));
        assertEquals("美国车厘子罐头", goodsName(goods, 1));
        ((BGARefreshLayout) usd.findViewById(R.id.rl_normalview_refresh)).beginLoadingMore();
        settle();
        assertEquals(21, goods.getAdapter().getCount());
        assertEquals("美国花旗参礼盒", goodsName(goods, 20));
        click(usd, R.id.tv_sort3);
        // A change of sort drops the appended page and starts again from 20 rows.
        assertEquals(20, goods.getAdapter().getCount());
        assertEquals("美国葡萄干 500g", goodsName(goods, 0));
        click(usd, R.id.tv_sort1);
        assertEquals("美国花旗参礼盒", goodsName(goods, 0));

        clickRow(goods, 0);
        // Only the intent is inspected: the row's goods id travels as the int extra "id", which is
        // 2 for row 0.
        Intent detail = shadowOf(top).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));
        // Row 1's down button sends the colour and the whole goods bean as extras.
        goods.getChildAt(1).findViewById(R.id.btn_buy_down).performClick();
        Intent down = shadowOf(top).getNextStartedActivity();
        assertEquals("绿色", down.getStringExtra("color"));
        assertEquals("美国全麦饼干", ((RecommandGoodsBean) down.getSerializableExtra("goodsBean")).getName());
        // Row 0's up button opens CustomerGoodsActivity with the up side already selected.
        goods.getChildAt(0).findViewById(R.id.btn_buy_up).performClick();
        Activity order = follow(top);
        assertTrue(order instanceof CustomerGoodsActivity);
        assertEquals("美国花旗参礼盒", text(order.getWindow().getDecorView(), R.id.tv_goodsName));
        assertTrue(order.findViewById(R.id.btn_buy_up).isSelected());

        // The market tab holds the same pages.
        click(main.getWindow().getDecorView(), R.id.layout_nav_market);
        // The market tab is looked up by its fragment tag "market" after the bottom-nav click.
        Fragment market = main.getSupportFragmentManager().findFragmentByTag("market");
        assertEquals(5, ((TabLayout) market.getView().findViewById(R.id.tab_market)).getTabCount());
        View marketUsd = page((ViewPager) market.getView().findViewById(R.id.vp_market), 0);
        assertEquals(20, ((ListView) marketUsd.findViewById(R.id.lv_all_goods)).getAdapter().getCount());
        assertEquals(quote("USD"), text(marketUsd, R.id.tv_price1));

        // A market tab built again holds pages of its own.
        FragmentActivity host = launch(FragmentActivity.class);
        for (int i = 0; i < 2; i++) {
            // Each commitNow runs its replace at once, so the second replace removes the first
            // FragmentMyorderNew before the page is read from the second.
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new FragmentMyorderNew()).commitNow();
            settle();
        }
        View rebuilt = page((ViewPager) host.findViewById(R.id.vp_market), 0);
        assertEquals(20, ((ListView) rebuilt.findViewById(R.id.lv_all_goods)).getAdapter().getCount());
    }

    @Test
    public void goodsDetailCartFavouriteKlineAndOrder() throws Exception {
        Intent byId = new Intent(BaseApp.getInstance(), GoodsDetailActivity.class).putExtra("id", 3);
        Activity loggedOut = launch(GoodsDetailActivity.class, byId);
        // Adding to the cart while logged out sends the user to LoginActivity.
        click(loggedOut.getWindow().getDecorView(), R.id.tv_addcar);
        assertTrue(follow(loggedOut) instanceof LoginActivity);

        login();
        // home() runs so the rates and quotes it saves are in the database before the detail
        // screen opens.
        home();
        Activity detail = launch(GoodsDetailActivity.class, byId);
        View root = detail.getWindow().getDecorView();
        assertEquals("德国不锈钢锅具套装", text(root, R.id.tv_goodsName));
        assertEquals("库存：有货", text(root, R.id.tv_kucun));
        // Goods 3 hides the kline and customer buttons; goods 2 further down shows them and hides
        // add-to-cart instead.
        assertEquals(View.GONE, root.findViewById(R.id.tv_kline).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_customer).getVisibility());
        // The amount starts at 1; one tap up makes it 2, the quantity later found in the cart.
        click(root, R.id.btn_amount_up);
        assertEquals("2", text(root, R.id.tv_amount_value));
        click(root, R.id.tv_addcar);
        assertEquals("加入购物车成功", latestToast());

        CheckBox favourite = detail.findViewById(R.id.iv_collection);
        assertFalse(favourite.isChecked());
        favourite.performClick();
        settle();
        assertEquals("收藏成功", latestToast());
        // A fresh launch for the same id shows the favourite as checked, so the state is read
        // again on each launch rather than kept in one screen.
        Activity again = launch(GoodsDetailActivity.class, byId);
        assertTrue(((CheckBox) again.findViewById(R.id.iv_collection)).isChecked());
        again.findViewById(R.id.iv_collection).performClick();
        settle();
        assertEquals("取消收藏成功", latestToast());
        assertFalse(((CheckBox) launch(GoodsDetailActivity.class, byId).findViewById(R.id.iv_collection)).isChecked());

        click(again.getWindow().getDecorView(), R.id.iv_shop_car);
        Activity cart = follow(again);
        assertTrue(cart instanceof BuyCartActivity);
        // The first cart row is goods 3 with quantity 2, from the add above.
        MarketCarGoodsBean first = (MarketCarGoodsBean) ((ListView) cart.findViewById(R.id.lv_marketCarList)).getAdapter().getItem(0);
        assertEquals(3, first.getProductId());
        assertEquals(2, first.getNum());

        Activity presell = launch(GoodsDetailActivity.class, new Intent(byId).putExtra("id", 2));
        View top = presell.getWindow().getDecorView();
        // Goods 2 shows the pre-order price label, and its add-to-cart button is gone.
        assertEquals("定购    ￥100", text(top, R.id.tv_price_dz));
        assertEquals(View.GONE, top.findViewById(R.id.tv_addcar).getVisibility());
        click(top, R.id.tv_kline);
        // The kline button opens a BaseBottomView dialog titled with the goods' currency and a
        // 100-point minute chart.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof BaseBottomView && popup.isShowing());
        assertEquals("USD", ((TextView) popup.findViewById(R.id.tv_bottom_title)).getText().toString());
        List<IMinuteLine> points = ReflectionHelpers.getField(popup.findViewById(R.id.minute_chart_view), "mPoints");
        assertEquals(100, points.size());
        popup.dismiss();
        // The dialog is checked as closed only after 300 ms of simulated time.
        advance(300);
        assertFalse(popup.isShowing());
        click(top, R.id.tv_customer);
        Activity order = follow(presell);
        assertTrue(order instanceof CustomerGoodsActivity);
        assertEquals("美国花旗参礼盒", text(order.getWindow().getDecorView(), R.id.tv_goodsName));
    }

    @Test
    public void customerServiceToastsWithoutQqAndOpensTheChatWithIt() throws Exception {
        MainActivity main = home();
        click(main.getWindow().getDecorView(), R.id.btn_toolbar_done);
        Activity kefu = follow(main);
        assertTrue(kefu instanceof KeFuUserActivity);
        // Empties the started-activity queue so that the chat intents below are the next ones
        // taken.
        while (shadowOf(kefu).getNextStartedActivity() != null) {
            // drop what the start asked for (permissions)
        }
        click(kefu.getWindow().getDecorView(), R.id.ll_user1);
        // With the package absent, tapping a contact only shows a toast and starts nothing.
        assertEquals("未安装QQ", latestToast());
        assertNull(shadowOf(kefu).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // installPackage makes the shadow package manager report the package, so the next taps
        // start chat intents.
        shadowOf(kefu.getPackageManager()).installPackage(qq);
        click(kefu.getWindow().getDecorView(), R.id.ll_user2);
        click(kefu.getWindow().getDecorView(), R.id.ll_user4);
        // getNextStartedActivity returns the most recent start first, so the ll_user4 intent comes
        // out before the ll_user2 one.
        Uri chat4 = shadowOf(kefu).getNextStartedActivity().getData();
        Uri chat1 = shadowOf(kefu).getNextStartedActivity().getData();
        assertEquals("mqq", chat1.getScheme());
        assertEquals("10000001", chat1.getQueryParameter("uin"));
        assertEquals("10000002", chat4.getQueryParameter("uin"));
    }

    @Test
    public void oldHomeAndGlobalGoodsFragmentsShowTheirListsWhenHosted() throws Exception {
        login();
        FragmentActivity host = launch(FragmentActivity.class);
        // FragmentHome is hosted in a plain FragmentActivity outside MainActivity; commitNow
        // creates its view before settle.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentHome()).commitNow();
        settle();
        View home = host.getWindow().getDecorView();
        assertEquals("新用户注册送定购券", text(home, R.id.videobanner_title));
        assertEquals("美国花旗参礼盒", text(home, R.id.tv_goodsName));
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.rv_hotGoods)).getAdapter().getItemCount());
        ListView goods = home.findViewById(R.id.lv_home_goods);
        assertEquals(20, goods.getAdapter().getCount());
        ((BGARefreshLayout) home.findViewById(R.id.rl_normalview_refresh)).beginLoadingMore();
        settle();
        // Loading more adds ten rows to this list, taking it from 20 to 30.
        assertEquals(30, goods.getAdapter().getCount());
        clickRow(goods, 2);
        // Row 2 passes goods id 3 as the "id" extra.
        assertEquals(3, shadowOf(host).getNextStartedActivity().getIntExtra("id", 0));

        FragmentActivity host2 = launch(FragmentActivity.class);
        host2.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMyorder()).commitNow();
        settle();
        ListView global = host2.findViewById(R.id.lv_globalGoods);
        assertEquals(6, global.getAdapter().getCount());
        // The global goods list holds six goods, headed by the almond entry.
        assertEquals("美国进口扁桃仁 500g", goodsName(global, 0));
        clickRow(global, 1);
        Activity detail = follow(host2);
        assertEquals("德国不锈钢锅具套装", text(detail.getWindow().getDecorView(), R.id.tv_goodsName));
        assertFalse(((CheckBox) detail.findViewById(R.id.iv_collection)).isChecked());
        // The row hands the goods over whole; a favourite still shows checked.
        clickRow(global, 2);
        Activity favourite = follow(host2);
        assertEquals("日本真空保温杯", text(favourite.getWindow().getDecorView(), R.id.tv_goodsName));
        assertTrue(((CheckBox) favourite.findViewById(R.id.iv_collection)).isChecked());
    }

    @Test
    public void addToCartServerErrorsAndAnExpiredSessionToast() throws Exception {
        login();
        Activity detail = launch(GoodsDetailActivity.class, new Intent(BaseApp.getInstance(), GoodsDetailActivity.class).putExtra("id", 5));
        View root = detail.getWindow().getDecorView();
        // Three taps without settle raise the amount from 1 to 4, which the server rejects as out
        // of stock.
        for (int i = 0; i < 3; i++) {
            root.findViewById(R.id.btn_amount_up).performClick();
        }
        click(root, R.id.tv_addcar);
        assertEquals("库存不足", latestToast());
        // Two more taps make 6, which is rejected as over the maximum quantity.
        for (int i = 0; i < 2; i++) {
            root.findViewById(R.id.btn_amount_up).performClick();
        }
        click(root, R.id.tv_addcar);
        assertEquals("超过最大数量", latestToast());

        // Setting the stored token time one hour back makes the next add report an expired
        // session, which shows a toast and opens LoginActivity.
        BaseApp.getInstance().getConfigKit().putString("access_token_time", "" + (System.currentTimeMillis() - 3600000L)).commit();
        click(root, R.id.tv_addcar);
        assertEquals("回话已过期，请重新登录", latestToast());
        assertTrue(follow(detail) instanceof LoginActivity);
    }

    @Test
    public void cancellingAFavouriteAlreadyGoneToastsAndStaysChecked() throws Exception {
        login();
        Intent byId = new Intent(BaseApp.getInstance(), GoodsDetailActivity.class).putExtra("id", 2);
        Activity stale = launch(GoodsDetailActivity.class, byId);
        CheckBox staleBox = stale.findViewById(R.id.iv_collection);
        assertTrue(staleBox.isChecked());
        // A second screen for the same goods cancels the favourite, leaving the first screen's
        // checkbox stale.
        launch(GoodsDetailActivity.class, byId).findViewById(R.id.iv_collection).performClick();
        settle();
        assertEquals("取消收藏成功", latestToast());
        staleBox.performClick();
        settle();
        assertEquals("已经被取消了", latestToast());
        // The rejected cancel leaves the stale checkbox checked rather than unchecking it.
        assertTrue(staleBox.isChecked());
    }

    @Test
    public void aGoodsListShorterThanAPageDoesNotLoadMore() throws Exception {
        MainActivity main = home();
        click(main.getWindow().getDecorView(), R.id.ll_deal_goods2);
        Activity top = follow(main);
        assertEquals(1, ((TabLayout) top.findViewById(R.id.tab_market)).getSelectedTabPosition());
        View eur = page((ViewPager) top.findViewById(R.id.vp_market), 1);
        ListView goods = eur.findViewById(R.id.lv_all_goods);
        // The EUR page holds a single goods, fewer than a page, so loading more only shows a toast
        // and adds no row.
        assertEquals(1, goods.getAdapter().getCount());
        assertEquals("法国波尔多红酒", goodsName(goods, 0));
        ((BGARefreshLayout) eur.findViewById(R.id.rl_normalview_refresh)).beginLoadingMore();
        settle();
        assertEquals("暂无更多数据", latestToast());
        assertEquals(1, goods.getAdapter().getCount());
    }

    @Test
    public void goodsWithoutSkusShowTheirNameAndTheirTapsDoNothing() throws Exception {
        login();
        home();
        // dropSkus(3) removes goods 3's skus on the server before the screen opens.
        Backend.dropSkus(3);
        Activity detail = launch(GoodsDetailActivity.class, new Intent(BaseApp.getInstance(), GoodsDetailActivity.class).putExtra("id", 3));
        View root = detail.getWindow().getDecorView();
        assertEquals("德国不锈钢锅具套装", text(root, R.id.tv_goodsName));
        CheckBox favourite = detail.findViewById(R.id.iv_collection);
        // Without skus, the favourite box is neither checked nor enabled.
        assertFalse(favourite.isChecked() || favourite.isEnabled());
        click(root, R.id.tv_kline);
        click(root, R.id.tv_addcar);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Neither the kline tap nor the add-to-cart tap leaves a dialog showing; no dialog at all
        // also passes.
        assertTrue(latest == null || !latest.isShowing());
    }

    @Test
    public void goodsPerCurrencyScreensWithoutRatePagesTakeAQuote() throws Exception {
        // Registered before the screens open, so any exception a subscriber throws on the price
        // event is recorded.
        SubscriberFaults faults = new SubscriberFaults();
        EventBus.getDefault().register(faults);
        // Launched without home(), so no rates are saved and both screens build zero tabs.
        Activity top = launch(AllGoodsTopActivity.class, new Intent(BaseApp.getInstance(), AllGoodsTopActivity.class).putExtra("selected", 0));
        FragmentActivity host = launch(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMyorderNew()).commitNow();
        // The price event reaches screens that have no pages; the empty fault list shows their
        // subscribers handle it without throwing.
        EventBus.getDefault().post(new EventGoodsCurrentPrice("价格改变了"));
        settle();
        assertEquals(0, ((TabLayout) top.findViewById(R.id.tab_market)).getTabCount());
        assertEquals(0, ((TabLayout) host.findViewById(R.id.tab_market)).getTabCount());
        // Unregistered before the check, so nothing is added to faults after this point.
        EventBus.getDefault().unregister(faults);
        assertEquals(new ArrayList<Throwable>(), faults.thrown);
    }

    @Test
    public void homeRateTilesFollowQuotesUnderACommaLocaleAndStopWithTheirFragment() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale uses a comma as its decimal separator, which exercises the tiles'
        // number formatting and parsing.
        Locale.setDefault(Locale.GERMANY);
        SubscriberFaults faults = new SubscriberFaults();
        EventBus.getDefault().register(faults);
        try {
            MainActivity main = home();
            // Two quote intervals pass before the first tile is compared.
            advance(3000);
            advance(3000);
            assertEquals(quote("USD"), text(main.getWindow().getDecorView(), R.id.tv_price1));
            FragmentActivity host = launch(FragmentActivity.class);
            FragmentHome old = new FragmentHome();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, old).commitNow();
            settle();
            advance(3000);
            assertEquals(quote("USD"), text(host.getWindow().getDecorView(), R.id.tv_price1));

            // A quote flashes the tiles; both fragments go before the flash ends, then quotes go on.
            EventBus.getDefault().post(new EventGoodsCurrentPrice("价格改变了"));
            // Both fragments are removed right after the post, so the flash's later steps run
            // after removal; advance then lets a further quote arrive, and faults must still be
            // empty.
            host.getSupportFragmentManager().beginTransaction().remove(old).commitNow();
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("home");
            main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
            settle();
            advance(3000);
            // Neither fragment is still added once both removals are committed.
            assertFalse(tab.isAdded() || old.isAdded());
            assertEquals(new ArrayList<Throwable>(), faults.thrown);
        } finally {
            EventBus.getDefault().unregister(faults);
            // The locale is restored last in finally, after unregistering, so it is reset even
            // when an assertion fails.
            Locale.setDefault(locale);
        }
    }
}
