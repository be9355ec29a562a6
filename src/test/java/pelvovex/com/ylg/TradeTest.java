/*
 * Drives the trading screens under Robolectric and checks both what they show and the balances
 * read back through Backend.account. Each test logs in, reaches a screen by launching an activity
 * or following the one a click started, and uses await wherever data loads asynchronously. The
 * voucher helpers must be called in order: ticketScreen stores the for-result request in
 * ticketRequest, and returnTickets and later relaunches of the voucher list reuse that same
 * request. Some tests set up data through BaseApi directly, placing orders or closing all
 * positions, and then read the outcome on the deal tab or in the history list.
 */
package pelvovex.com.ylg;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import backend.Backend;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.ui.Login.MainActivity;
import pelvovex.com.ylg.ui.customer.HisCustomeDetialActivity;
import pelvovex.com.ylg.ui.customer.PreOrderDetialActivity;
import pelvovex.com.ylg.ui.home.GoodsDetailActivity;
import pelvovex.com.ylg.ui.me.WebViewUseActivity;
import pelvovex.com.ylg.ui.me.ticket.Keyong_DJQ_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Placing a position with vouchers, open positions, position detail, history. */
public class TradeTest extends AppTestCase {
    /**
     * Set only by ticketScreen. Call ticketScreen before returnTickets or before relaunching
     * Keyong_DJQ_Activity with this intent, or those steps see null or an earlier pick's request.
     */
    private ShadowActivity.IntentForResult ticketRequest;

    /**
     * The home tab's rate tiles flash back to white from a thread 300 ms after a quote; let that
     * land while the tab is still attached, not in the next test.
     */
    @After
    public void letTheHomeTilesSettle() throws InterruptedException {
        // This sleeps on the test thread instead of advancing the looper because the reset comes
        // from another thread. 400 ms leaves 100 ms over the 300 ms delay, and settle() follows so
        // the posted update is handled before the test ends.
        Thread.sleep(400);
        settle();
    }

    // ---- helpers ----

    private static String text(Object screen, int id) {
        // Accepts an Activity or any View, such as a built list row or a dialog's view, so one
        // helper serves screens and rows alike. Any other object fails the cast, and an id that is
        // not found makes the next line throw NullPointerException.
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no convertView, so it reflects the adapter's
        // data at call time rather than a row the ListView is showing. A row kept in a variable
        // still works after the list changes, which the closed-position test relies on.
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickRow(ListView list, int position) {
        // Passes the position as the id too and goes through the list's item listener, the same
        // path a tap takes.
        list.performItemClick(row(list, position), position, position);
    }

    private static double balance(String phone) {
        // Index 0 of the account array is taken as the balance; callers compare it with a delta
        // because it is a double.
        return Backend.account(phone)[0];
    }

    /** Goods detail of a goods id, as a goods row opens it, then its order button. */
    private Activity orderScreen(int goodsId) throws Exception {
        // Passes the "id" extra a goods row would pass, then waits for the name because the goods
        // details load asynchronously.
        Activity goods = launch(GoodsDetailActivity.class,
                new Intent(BaseApp.getInstance(), GoodsDetailActivity.class).putExtra("id", goodsId));
        await(() -> text(goods, R.id.tv_goodsName).length() > 0);
        // Checked first so a goods whose order button is hidden fails here, not later when
        // following the click.
        assertTrue(goods.findViewById(R.id.tv_customer).isShown());
        click(goods, R.id.tv_customer);
        return follow(goods);
    }

    /** The order screen's voucher row: Keyong_DJQ_Activity started for a result, its list loaded. */
    private Activity ticketScreen(Activity order) {
        click(order, R.id.ll_yhq);
        // Robolectric records the for-result start but does not run the picker, so the request is
        // kept. Its intent launches the picker here, and returnTickets later routes the result
        // back under this request.
        ticketRequest = shadowOf(order).getNextStartedActivityForResult();
        Activity tickets = launch(Keyong_DJQ_Activity.class, ticketRequest.intent);
        ListView list = tickets.findViewById(R.id.lv_sell);
        // If the user has no usable vouchers, this condition stays false.
        await(() -> list.getAdapter().getCount() > 0);
        return tickets;
    }

    private void returnTickets(Activity order, Activity tickets) {
        // Done must have finished the picker. Its result code and intent are then delivered to the
        // order screen as onActivityResult would deliver them.
        assertTrue(tickets.isFinishing());
        shadowOf(order).receiveResult(ticketRequest.intent, shadowOf(tickets).getResultCode(),
                shadowOf(tickets).getResultIntent());
    }

    /** MainActivity's deal tab with its position list loaded. */
    private Activity dealTab(String count) {
        Activity main = launch(MainActivity.class);
        click(main, R.id.layout_nav_deal);
        // The null check comes first because the count view may not exist until the deal tab is
        // shown, and text() would throw. The count is compared as a string, so "2" waits for
        // exactly two open positions.
        await(() -> main.findViewById(R.id.tv_count) != null && count.equals(text(main, R.id.tv_count)));
        return main;
    }

    /** Test set-up through the app's own API: opens positions of 1 lot, goods 6 (sku 601). */
    private void openPositions(int n) {
        // The empty default applies only when no one is logged in, so login() must run first.
        String token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        for (int i = 0; i < n; i++) {
            // A new Answer is created for each order, so waiting on this one cannot be satisfied
            // by the previous order's reply.
            final CoreTest.Answer placed = new CoreTest.Answer();
            BaseApi.orderCreate(BaseApp.getInstance(), "6/1/1", "601", token, 0, 0, "0", "", placed);
            await(() -> placed.url != null);
            // A reply that carries a desc fails the set-up at once rather than leaving fewer
            // positions than n.
            assertNull(placed.desc);
        }
    }

    // ---- user flows ----

    @Test
    public void placesAPositionWithDiscountTicketsForTwoLots() throws Exception {
        login();
        Activity order = orderScreen(2);
        assertEquals("美国花旗参礼盒", text(order, R.id.tv_goodsName));
        // This raises the amount to 2 lots, the upper limit by two steps and the lower limit by
        // one step. At 105.00 per lot, shown below for one lot, the total is 2 × 105 = 210.00.
        click(order, R.id.btn_buy_up);
        click(order, R.id.btn_amount_up);
        click(order, R.id.btn_up_up);
        click(order, R.id.btn_up_up);
        click(order, R.id.btn_down_up);
        assertEquals("210.00", text(order, R.id.tv_total_money));

        Activity tickets = ticketScreen(order);
        ListView list = tickets.findViewById(R.id.lv_sell);
        // Four vouchers are offered for a two-lot order; picking rows 0 and 1 lowers the total
        // from 210.00 to 208.00.
        assertEquals(4, list.getAdapter().getCount());
        clickRow(list, 0);
        clickRow(list, 1);
        click(tickets, R.id.btn_toolbar_done);
        returnTickets(order, tickets);
        assertEquals("已选择折扣券(8折)", text(order, R.id.tv_yjq));
        assertEquals("208.00", text(order, R.id.tv_total_money));
        // Another quantity drops the tickets picked for two lots: the full price shows again.
        click(order, R.id.btn_amount_down);
        assertEquals("选择赢家券", text(order, R.id.tv_yjq));
        assertEquals("105.00", text(order, R.id.tv_total_money));
        click(order, R.id.btn_amount_up);
        assertEquals("210.00", text(order, R.id.tv_total_money));
        // The earlier pick was dropped with the quantity change, so it has to be made again before
        // ordering.
        tickets = ticketScreen(order);
        list = tickets.findViewById(R.id.lv_sell);
        clickRow(list, 0);
        clickRow(list, 1);
        click(tickets, R.id.btn_toolbar_done);
        returnTickets(order, tickets);
        assertEquals("208.00", text(order, R.id.tv_total_money));

        click(order, R.id.btn_deal);
        await(order::isFinishing);
        assertEquals("下单成功", latestToast());
        // The account starts at 10000, so only the discounted total is charged: 10000 − 208 =
        // 9792.
        assertEquals(10000 - 208, balance(PHONE), 0.001);
        // Reopening the picker with the same request now shows 2 rows instead of 4, so the two
        // vouchers were used up.
        Activity again = launch(Keyong_DJQ_Activity.class, ticketRequest.intent);
        await(() -> ((ListView) again.findViewById(R.id.lv_sell)).getAdapter().getCount() == 2);

        // Tests that place nothing expect a count of "1", so one position is already open at the
        // start and this order makes two. The new position is listed first.
        Activity main = dealTab("2");
        ListView positions = main.findViewById(R.id.lv_position);
        assertEquals("美国花旗参礼盒", text(row(positions, 0), R.id.tv_goodsName));
        assertEquals("×2", text(row(positions, 0), R.id.tv_amount));
        clickRow(positions, 0);
        Activity detail = follow(main);
        assertEquals("现价定购", text(detail, R.id.tv_type));
        // Each step of the limit buttons is 10, so two up steps give 20 and one down step gives
        // 10.
        assertEquals("20", text(detail, R.id.tv_up_value));
        assertEquals("10", text(detail, R.id.tv_down_value));
    }

    @Test
    public void dealTabListsClosesOneAndAllShowsKlineAndDetail() throws Exception {
        login();
        openPositions(1);
        // The balance is taken after openPositions, so the later checks measure only the closes.
        double start = balance(PHONE);
        Activity main = dealTab("2");
        ListView list = main.findViewById(R.id.lv_position);
        View first = row(list, 0);
        assertEquals("日本抹茶礼盒", text(first, R.id.tv_goodsName));
        assertEquals("日本", text(first, R.id.tv_country));

        // The K-line dialog is opened from the row's own button, not by an item click, so no
        // detail screen starts.
        first.findViewById(R.id.tv_kline).performClick();
        Dialog kline = ShadowDialog.getLatestDialog();
        assertTrue(kline.isShowing());
        assertEquals("JPY", ((TextView) kline.findViewById(R.id.tv_bottom_title)).getText().toString());
        kline.dismiss();
        // Time is advanced before the check so any delayed part of the dismissal has run.
        advance(400);
        assertFalse(kline.isShowing());

        clickRow(list, 0);
        Activity detail = follow(main);
        assertTrue(detail instanceof PreOrderDetialActivity);
        assertEquals("日本抹茶礼盒", text(detail, R.id.tv_goodsName));

        // first is the row built earlier, and its close button closes the newest position. It was
        // a 1-lot order of goods 6 with a 50 deposit, so the balance should rise by about 50; the
        // 10 tolerance allows for the settled gain or loss.
        first.findViewById(R.id.btn_tuiding).performClick();
        await(() -> "1".equals(text(main, R.id.tv_count)));
        assertEquals("平仓成功", latestToast());
        double afterOne = balance(PHONE);
        assertEquals(start + 50, afterOne, 10);

        click(main, R.id.tv_yijian);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_comfire).performClick();
        await(() -> "0".equals(text(main, R.id.tv_count)));
        // The confirm dialog must close itself once close-all succeeds.
        assertFalse(confirm.isShowing());
        assertEquals("一键平仓成功", latestToast());
        assertEquals(afterOne + 100, balance(PHONE), 10);
    }

    @Test
    public void detailSavesLimitsAndSells() throws Exception {
        login();
        Activity main = dealTab("1");
        ListView list = main.findViewById(R.id.lv_position);
        clickRow(list, 0);
        Activity detail = follow(main);
        // A new position has no upper limit. Three up steps give 30 and two down steps give 20, as
        // reread below.
        assertEquals("无", text(detail, R.id.tv_up_value));
        click(detail, R.id.btn_up_up);
        click(detail, R.id.btn_up_up);
        click(detail, R.id.btn_up_up);
        click(detail, R.id.btn_down_up);
        click(detail, R.id.btn_down_up);
        click(detail, R.id.btn_save);
        await(detail::isFinishing);
        assertEquals("保存成功", latestToast());

        // Settled so the list has caught up after the detail finished, before the same row is
        // opened again.
        settle();
        clickRow(list, 0);
        Activity again = follow(main);
        assertEquals("30", text(again, R.id.tv_up_value));
        assertEquals("20", text(again, R.id.tv_down_value));
        double start = balance(PHONE);
        click(again, R.id.btn_sell);
        await(again::isFinishing);
        assertEquals("平仓成功", latestToast());
        await(() -> "0".equals(text(main, R.id.tv_count)));
        assertEquals(start + 100, balance(PHONE), 10);
    }

    @Test
    public void historySearchesADateRangePagesAndOpensDetail() throws Exception {
        login();
        openPositions(17);
        final CoreTest.Answer closed = new CoreTest.Answer();
        BaseApi.liquidateAll(BaseApp.getInstance(), BaseApp.getInstance().getConfigKit().getString("user_access_token", ""), closed);
        await(() -> closed.body != null);
        Activity main = dealTab("0");
        click(main, R.id.btn_record);
        Activity history = follow(main);
        ListView list = history.findViewById(R.id.lv_sell);
        // The first page holds 20 rows while the total reads 21, so the remaining row loads only
        // on paging.
        await(() -> list.getAdapter().getCount() == 20);
        assertEquals("总笔数：21笔", text(history, R.id.tv_count));

        // A start date 60 days back brings one more, older record into range, which raises the
        // total from 21 to 22.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -60);
        click(history, R.id.tv_startdate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // %tF formats the Calendar as year-month-day with dashes, the form the start-date field is
        // expected to show.
        assertEquals(String.format("%tF", from), text(history, R.id.tv_startdate));
        click(history, R.id.tv_search);
        await(() -> "总笔数：22笔".equals(text(history, R.id.tv_count)));
        // The overall result may be negative and must show two decimals followed by the currency
        // suffix.
        assertTrue(text(history, R.id.tv_total).matches("总盈亏：-?\\d+\\.\\d\\d元"));

        ((BGARefreshLayout) history.findViewById(R.id.rl_normalview_refresh)).beginLoadingMore();
        await(() -> list.getAdapter().getCount() == 22);
        // Row 21 is the last row, the older record the widened range added.
        assertEquals("澳洲羊毛被", text(row(list, 21), R.id.tv_goodsName));
        clickRow(list, 21);
        Activity detail = follow(history);
        assertTrue(detail instanceof HisCustomeDetialActivity);
        assertEquals("澳洲羊毛被", text(detail, R.id.tv_order2));
        assertEquals("多", text(detail, R.id.tv_order4));
        assertEquals("现金支付", text(detail, R.id.tv_order8));
        assertEquals("客户手动退定", text(detail, R.id.tv_order10));
    }

    // ---- rules and error paths ----

    @Test
    public void tooLittleBalanceOpensTheRechargePageInsteadOfOrdering() throws Exception {
        login("13800000002");
        Activity order = orderScreen(6);
        // This user holds 1.50 against a 52.00 total. The deal button therefore turns into
        // recharge, and the shortage note shows.
        assertEquals("52.00", text(order, R.id.tv_total_money));
        assertEquals("充值", text(order, R.id.btn_deal));
        assertTrue(order.findViewById(R.id.tv_no_money).isShown());
        click(order, R.id.btn_deal);
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(WebViewUseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("充值", next.getStringExtra("title"));
        assertTrue(next.getStringExtra("url").endsWith("#/recharge/"));
        // After settling, the order screen is still open and the balance is unchanged, so no order
        // was placed.
        settle();
        assertFalse(order.isFinishing());
        assertEquals(1.50, balance("13800000002"), 0.001);
    }

    @Test
    public void ticketRulesAndAVoucherPayingForOneLot() throws Exception {
        login();
        Activity order = orderScreen(6);
        // The order is raised to 2 lots, which the vouchers in row 2 refuse and which row 0 alone
        // does not cover.
        click(order, R.id.btn_amount_up);
        Activity tickets = ticketScreen(order);
        ListView list = tickets.findViewById(R.id.lv_sell);
        // the 100-yuan voucher does not fit a 50-yuan deposit
        assertEquals(3, list.getAdapter().getCount());
        clickRow(list, 2);
        assertEquals("手数大于1手不能使用代金券", latestToast());
        clickRow(list, 0);
        click(tickets, R.id.btn_toolbar_done);
        assertEquals("打折券还没选够", latestToast());
        // The picker stays open when too few discount tickets are chosen, so no result reaches the
        // order screen.
        assertFalse(tickets.isFinishing());

        click(order, R.id.btn_amount_down);
        Activity single = ticketScreen(order);
        clickRow((ListView) single.findViewById(R.id.lv_sell), 2);
        returnTickets(order, single);
        assertEquals("已选择代金券支付", text(order, R.id.tv_yjq));
        // With one lot, the voucher covers the whole deposit: the total shows 0.00 and the 10000
        // balance is untouched.
        assertEquals("0.00", text(order, R.id.tv_total_money));
        click(order, R.id.btn_deal);
        await(order::isFinishing);
        assertEquals("下单成功", latestToast());
        assertEquals(10000, balance(PHONE), 0.001);
        Activity again = launch(Keyong_DJQ_Activity.class, ticketRequest.intent);
        await(() -> ((ListView) again.findViewById(R.id.lv_sell)).getAdapter().getCount() == 2);
    }

    @Test
    public void actingOnAPositionAlreadyClosedGivesItsToast() throws Exception {
        login();
        Activity main = dealTab("1");
        ListView list = main.findViewById(R.id.lv_position);
        // The row and the detail screen are both taken before the position is closed. Afterwards
        // they still act on the closed position's id.
        View stale = row(list, 0);
        clickRow(list, 0);
        Activity detail = follow(main);

        click(main, R.id.tv_yijian);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog; the count stays at 1 until the second close-all is
        // confirmed.
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertFalse(confirm.isShowing());
        click(main, R.id.tv_yijian);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfire).performClick();
        await(() -> "0".equals(text(main, R.id.tv_count)));

        // Each stale action reaches the backend, and each gives its own toast: the close, then
        // saving limits, then selling.
        stale.findViewById(R.id.btn_tuiding).performClick();
        await(() -> "该订单已被退订".equals(latestToast()));
        click(detail, R.id.btn_up_up);
        click(detail, R.id.btn_save);
        await(() -> "订单不存在".equals(latestToast()));
        click(detail, R.id.btn_sell);
        await(() -> "请稍后重试".equals(latestToast()));
        // A failed sell leaves the detail screen open.
        assertFalse(detail.isFinishing());
    }
}
