/*
 * Tests the points mall and its records, income records, withdrawal, recharge, card unbinding and
 * vouchers under Robolectric, checking screens and toasts against Backend's account figures.
 * Backend.account(phone) is read as balance at [0], frozen amount at [1] and points at [2], which
 * the asserted totals bear out. Backend.answerNext queues one reply for a path, which the
 * error-path tests use to force HTML bodies and 500 answers and then check that the same page is
 * asked for again. The helpers at the end lay out RecyclerViews so item views exist, drive the
 * date picker and CityListActivity, flatten list rows into "|"-joined text, and wait for
 * worker-thread answers before any assertion.
 */
package pelvovex.com.ylg;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.Backend;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.ui.Login.MainActivity;
import pelvovex.com.ylg.ui.mall.ExchangeRecordActivity;
import pelvovex.com.ylg.ui.mall.IntegralMallActivity;
import pelvovex.com.ylg.ui.mall.IntegralRecordActivity;
import pelvovex.com.ylg.ui.mall.RecordRuleActivity;
import pelvovex.com.ylg.ui.me.MeSettingActivity;
import pelvovex.com.ylg.ui.me.money.CityListActivity;
import pelvovex.com.ylg.ui.me.money.ErWeiMaActivity;
import pelvovex.com.ylg.ui.me.money.MyIncomeActivity;
import pelvovex.com.ylg.ui.me.money.OutMoneyUseActivity;
import pelvovex.com.ylg.ui.me.money.RechargeMoneyActivity;
import pelvovex.com.ylg.ui.me.money.UnbundBankActivity;
import pelvovex.com.ylg.ui.me.ticket.DJQSelectedActivity;
import pelvovex.com.ylg.ui.me.ticket.Keyong_DJQ_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points mall and records, income, withdraw, recharge, unbind card, vouchers. */
public class MoneyTest extends AppTestCase {

    @Test
    public void pointsMallSignsInOnceAndExchangesAGift() throws Exception {
        login();
        Activity main = meTab();
        Activity mall = open(main, R.id.ll_levelMarket);
        assertTrue(mall instanceof IntegralMallActivity);
        assertEquals("签到", text(mall, R.id.tv_button_name));
        assertEquals("连续2天", text(mall, R.id.tv_days));
        assertEquals("明日签到可9积分", text(mall, R.id.tv_tip));
        RecyclerView gifts = mall.findViewById(R.id.mRecyclerView);
        assertEquals(5, gifts.getAdapter().getItemCount());
        // Five gifts fill less than one page of 20, so loading more reports that there is nothing
        // to load.
        assertFalse(((IntegralMallActivity) mall).onBGARefreshLayoutBeginLoadingMore(null)); // one page of 20

        click(mall, R.id.rl_circle);
        // Signing in adds 9 points to the 120 the user starts with, giving 129.
        assertEquals("签到成功", latestToast());
        assertEquals(129, (int) Backend.account(PHONE)[2]);
        assertEquals("已签到", text(mall, R.id.tv_button_name));
        assertEquals("连续3天", text(mall, R.id.tv_days));
        ShadowToast.reset();
        click(mall, R.id.rl_circle);
        // The toast record was reset, so null shows that a second sign-in the same day shows
        // nothing and adds no points.
        assertEquals(null, latestToast());
        assertEquals(129, (int) Backend.account(PHONE)[2]);

        giftButton(gifts, 1).performClick();   // 手续费8折券, 20 points
        await(() -> "兑换成功".equals(latestToast()));
        // A 20-point gift takes 129 down to 109.
        assertEquals(109, (int) Backend.account(PHONE)[2]);
        giftButton(gifts, 4).performClick();   // 200元定购券, 150 points
        await(() -> "兑换失败:积分不足".equals(latestToast()));
        // A 150-point gift is refused at 109 points, and nothing is deducted.
        assertEquals(109, (int) Backend.account(PHONE)[2]);

        Activity tickets = open(main, R.id.ll_me10);
        // Rows are counted by splitting on 有效期: n matches give n + 1 pieces. The 4 vouchers the
        // user starts with plus the one just exchanged make 5.
        assertEquals(5, listTexts(tickets.findViewById(R.id.lv_nouse)).split("有效期").length - 1);
    }

    @Test
    public void exchangeAndPointRecordsAndRules() throws Exception {
        login();
        Activity mall = launch(IntegralMallActivity.class);
        Activity exchanges = open(mall, R.id.tv_exchange_record);
        assertTrue(exchanges instanceof ExchangeRecordActivity);
        String rows = listTexts(exchanges.findViewById(R.id.mListView));
        assertTrue(rows, rows.contains("手续费8折券|") && rows.contains("|20|") && rows.contains("有效期:15天"));

        // Signing in first gives this month a sign-in record to find next to the exchange.
        click(mall, R.id.rl_circle);
        RecyclerView gifts = mall.findViewById(R.id.mRecyclerView);
        giftButton(gifts, 1).performClick();
        await(() -> "兑换成功".equals(latestToast()));

        Activity records = open(mall, R.id.tv_integral_record);
        assertTrue(records instanceof IntegralRecordActivity);
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, so the current month's value is passed straight to the
        // picker.
        pickMonth(records, now.get(Calendar.YEAR), now.get(Calendar.MONTH));
        click(records, R.id.tv_search);
        ListView list = records.findViewById(R.id.mListView);
        rows = listTexts(list);
        assertTrue(rows, rows.contains("签到") && rows.contains("兑换手续费8折券"));
        ((android.widget.Spinner) records.findViewById(R.id.sp_type)).setSelection(2);
        settle();
        click(records, R.id.tv_search);
        rows = listTexts(list);
        assertTrue(rows, rows.contains("兑换手续费8折券") && !rows.contains("签到"));
        ((IntegralRecordActivity) records).onBGARefreshLayoutBeginLoadingMore(null);
        settle();
        // There is no second page, so loading more leaves the rows as they were.
        assertEquals(rows, listTexts(list));

        // January 2001 holds no records: income totals 0 and the no-data view is shown.
        pickMonth(records, 2001, 0);
        click(records, R.id.tv_search);
        assertEquals("总收入:0", text(records, R.id.tv_in));
        assertEquals(View.VISIBLE, records.findViewById(R.id.tv_nodata).getVisibility());

        Activity rules = open(mall, R.id.btn_share);
        assertTrue(rules instanceof RecordRuleActivity);
        assertTrue(texts(rules.getWindow().getDecorView()).contains("连续签到第1天至第7天"));
    }

    @Test
    public void incomeRecordsByMonth() throws Exception {
        login();
        Activity income = open(meTab(), R.id.ll_me1);
        assertTrue(income instanceof MyIncomeActivity);
        Calendar now = Calendar.getInstance();
        pickMonth(income, now.get(Calendar.YEAR), now.get(Calendar.MONTH));
        click(income, R.id.tv_search);
        String rows = listTexts(income.findViewById(R.id.lv_sell));
        // This month's records include a 建仓 entry and the amount -104.
        assertTrue(rows, rows.contains("建仓 日本抹茶礼盒") && rows.contains("-104"));
        pickMonth(income, 2001, 0);
        click(income, R.id.tv_search);
        // An empty month clears the list and shows both totals as 0.00.
        assertEquals("", listTexts(income.findViewById(R.id.lv_sell)));
        assertEquals("总收入：0.00", text(income, R.id.tv_count));
        assertEquals("总支出：0.00", text(income, R.id.tv_total));
    }

    @Test
    public void withdrawMovesTheAmountToFrozen() throws Exception {
        login();
        Activity out = launch(OutMoneyUseActivity.class);
        // The bound card shows masked, keeping its first 3 and last 3 digits.
        assertEquals("622****890", text(out, R.id.et_card));
        assertEquals("张三", text(out, R.id.et_name));
        // The rows picked are bank 0, province 2 and city 1; the city list depends on the province
        // chosen before it.
        pick(out, R.id.tv_bank, 0);
        pick(out, R.id.tv_province, 2);
        pick(out, R.id.tv_city, 1);
        assertEquals("中国工商银行", text(out, R.id.tv_bank));
        assertEquals("广东省", text(out, R.id.tv_province));
        assertEquals("深圳市", text(out, R.id.tv_city));
        type(out, R.id.et_number, "100");
        type(out, R.id.et_bankswitch, "南山支行");
        type(out, R.id.et_pwd, PASSWORD);

        // A wrong code is typed, and submit is pressed before the SMS reply arrives.
        type(out, R.id.et_messagecode, "0000");
        ShadowToast.reset();
        out.findViewById(R.id.btn_get).performClick();
        out.findViewById(R.id.btn_submit).performClick();   // before the SMS reply arrives
        // Two toasts, one saying the SMS was sent and one rejecting the code, with the screen left
        // open.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("短信已发送到您的手机上") && ShadowToast.showedToast("验证码错误"));
        assertFalse(out.isFinishing());
        String code = Backend.smsCode(PHONE);
        type(out, R.id.et_messagecode, code);
        // The code the Backend sent is the one that passes, after which the screen closes.
        xClick(out, R.id.btn_submit);
        assertEquals("提现申请已提交，请耐心等待", latestToast());
        assertTrue(out.isFinishing());
        // Withdrawing 100 moves it from the balance of 10000 into the frozen amount, giving 9900
        // and 100.
        assertEquals(9900, Backend.account(PHONE)[0], 0.001);
        assertEquals(100, Backend.account(PHONE)[1], 0.001);
    }

    @Test
    public void rechargeShowsAQrCodeAndNeverPays() throws Exception {
        login();
        Activity recharge = launch(RechargeMoneyActivity.class);
        click(recharge, R.id.btn_100);
        recharge.findViewById(R.id.btn_card).performClick();
        Activity qr = awaitStarted(recharge, ErWeiMaActivity.class);
        assertEquals("微信支付二维码", text(qr, R.id.tv_toolbar_title));
        // The QR image is fetched from the url extra with ImageIO, because the test runs on the
        // desktop JVM, and decoded with ZXing.
        BufferedImage png = ImageIO.read(new URL(qr.getIntent().getStringExtra("url")));
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        assertEquals("wechat:" + PHONE + ":259.30", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))).getText());

        type(recharge, R.id.et_money, "50");
        click(recharge, R.id.btn_apily);
        recharge.findViewById(R.id.btn_card).performClick();
        qr = awaitStarted(recharge, ErWeiMaActivity.class);
        assertEquals("支付宝支付二维码", text(qr, R.id.tv_toolbar_title));
        // The second request uses the other channel and 50, and only opens a code screen: the
        // balance stays at 10000.
        assertEquals(10000, Backend.account(PHONE)[0], 0.001);
    }

    @Test
    public void unbindCardFromSettings() throws Exception {
        login();
        Activity settings = open(meTab(), R.id.ll_metting);
        assertTrue(settings instanceof MeSettingActivity);
        Activity unbind = open(settings, R.id.ll_setting5);
        assertTrue(unbind instanceof UnbundBankActivity);
        assertEquals("6222021234567890", text(unbind, R.id.tv_bank));
        // This user's balance is over 2, so unbinding is refused and its button is disabled.
        assertEquals("账户余额大于2元无法解绑", text(unbind, R.id.tv_status));
        assertFalse(unbind.findViewById(R.id.btn_bank).isEnabled());

        // The second seed user may unbind. After success the card is gone, so the settings entry
        // shows the no-card toast instead of the screen.
        login("13800000002");
        settings = open(meTab(), R.id.ll_metting);
        unbind = open(settings, R.id.ll_setting5);
        assertEquals("可解绑", text(unbind, R.id.tv_status));
        xClick(unbind, R.id.btn_bank);
        assertEquals("解绑成功", latestToast());
        assertTrue(unbind.isFinishing());
        click(settings, R.id.ll_setting5);
        assertEquals("银行卡将在你首次提现的时候绑定", latestToast());
    }

    @Test
    public void vouchersInThreeTabsAndCountedOnTheMeTab() throws Exception {
        login();
        Activity main = meTab();
        Activity tickets = open(main, R.id.ll_me10);
        assertTrue(tickets instanceof DJQSelectedActivity);
        ListView unused = tickets.findViewById(R.id.lv_nouse);
        assertEquals(4, listTexts(unused).split("有效期").length - 1);
        // The four unused vouchers shown are also the rows the screen stored in the local
        // database.
        assertEquals(4, BaseApp.getInstance().getDb().selectDjqList().size());
        click(tickets, R.id.rb_middle);
        assertEquals(1, listTexts(tickets.findViewById(R.id.lv_yesuse)).split("有效期").length - 1);
        click(tickets, R.id.rb_right);
        ListView expired = tickets.findViewById(R.id.lv_yesnouse);
        assertEquals(1, listTexts(expired).split("有效期").length - 1);
        // An expired row's view is passed in as convertView for an unused row, so the adapter must
        // hide the expired mark again when it reuses the view.
        View reused = unused.getAdapter().getView(0, expired.getAdapter().getView(0, null, expired), unused);
        assertEquals(View.GONE, reused.findViewById(R.id.img_guoqi).getVisibility());
        advance(3000);
        // After the clock moves, the me tab shows the four stored vouchers.
        assertEquals("4张", text(main, R.id.tv_count));
    }

    // ---- rules and error paths ----

    @Test
    public void aClosedMallRefusesExchangesAndSpentOrTicketGiftsSendNothing() throws Exception {
        // The mall is closed before login and before the screen opens, so the first load already
        // shows the closed toast.
        Backend.setMallOpen(false);
        login();
        Activity mall = launch(IntegralMallActivity.class);
        assertEquals("积分商城暂未开启", latestToast());
        RecyclerView gifts = mall.findViewById(R.id.mRecyclerView);
        TextView spent = (TextView) giftButton(gifts, 2);
        assertEquals("已兑完", spent.getText().toString());
        ShadowToast.reset();
        spent.performClick();
        // Neither the spent gift nor the pickup-voucher gift sends a request, so no toast appears
        // after settle.
        giftButton(gifts, 3).performClick();   // 提货券: not exchangeable here
        settle();
        assertEquals(null, latestToast());
        giftButton(gifts, 0).performClick();
        await(() -> "兑换失败:积分商城尚未开启".equals(latestToast()));
        // The server's refusal leaves the points at 120.
        assertEquals(120, (int) Backend.account(PHONE)[2]);
        // Rebinding the spent gift's holder with item 0 must set the label back to 兑换, which shows
        // that binding resets the text left by the spent item.
        gifts.getAdapter().bindViewHolder(gifts.findViewHolderForAdapterPosition(2), 0);   // recycled
        assertEquals("兑换", spent.getText().toString());
    }

    @Test
    public void giftPagesEndOnABadBodyAppendInPlaceAndAskAFailedPageAgain() {
        login();
        // Page 1 first gets an HTML body, and the refresh has to return to IDLE without any rows.
        Backend.answerNext("/api/integral/gifts/1/", 200, "<html>busy</html>");
        Activity mall = launch(IntegralMallActivity.class);
        BGARefreshLayout layout = mall.findViewById(R.id.mBGARefreshLayout);
        awaitAdvancing(() -> layout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        Backend.answerNext("/api/integral/gifts/1/", 200, gifts(20));
        layout.beginRefreshing();
        RecyclerView rv = mall.findViewById(R.id.mRecyclerView);
        awaitAdvancing(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        // A 500 on page 2 only ends the loading. The next load asks for page 2 again, not page 3,
        // and appends 1 row to make 21, while assertSame shows the adapter kept its instance.
        Backend.answerNext("/api/integral/gifts/2/", 500, SERVER_EXCEPTION);
        layout.beginLoadingMore();
        awaitAdvancing(() -> !layout.isLoadingMore());
        Backend.answerNext("/api/integral/gifts/2/", 200, gifts(1));
        layout.beginLoadingMore();
        awaitAdvancing(() -> adapter.getItemCount() == 21);
        assertSame(adapter, rv.getAdapter());
    }

    @Test
    public void pointRecordsEndTheirLoadingOnABadBodyAndAskAFailedPageAgain() {
        login();
        // An HTML body ends with a no-data toast and the loading dialog closed, both on first open
        // and on refresh.
        Backend.answerNext("findIntegralAcctLog", 200, "<html>busy</html>");
        Activity records = launch(IntegralRecordActivity.class);
        await(() -> "没有加载到数据".equals(latestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        BGARefreshLayout layout = records.findViewById(R.id.mBGARefreshLayout);
        ShadowToast.reset();
        Backend.answerNext("findIntegralAcctLog", 200, "<html>busy</html>");
        layout.beginRefreshing();
        await(() -> "没有加载到数据".equals(latestToast()));
        assertEquals(BGARefreshLayout.RefreshStatus.IDLE, layout.getCurrentRefreshStatus());
        // A path ending in "/0/2" covers page 2 of the records. Its 500 shows a failure toast and
        // ends loading, and the retry asks the same page and appends 第二页.
        Backend.answerNext("findIntegralAcctLog/0/2", 500, SERVER_EXCEPTION);
        layout.beginLoadingMore();
        awaitAdvancing(() -> "加载数据失败".equals(latestToast()) && !layout.isLoadingMore());
        Backend.answerNext("findIntegralAcctLog/0/2", 200,
                "{\"integralIn\":\"3\",\"integralOut\":\"0\",\"list\":[{\"remark\":\"第二页\",\"createTime\":0,\"income\":3,\"pay\":0}]}");
        layout.beginLoadingMore();
        ListView list = records.findViewById(R.id.mListView);
        awaitAdvancing(() -> listTexts(list).contains("第二页"));
    }

    @Test
    public void ticketPickerForTwoLotsStartsAfreshAfterARefresh() {
        login();
        Activity tickets = launch(Keyong_DJQ_Activity.class, new Intent(BaseApp.getInstance(), Keyong_DJQ_Activity.class)
                .putExtra("amountValue", 2).putExtra("priceDg", 50));
        ListView list = tickets.findViewById(R.id.lv_sell);
        await(() -> list.getAdapter().getCount() == 3);
        clickRow(list, 0);
        ((BGARefreshLayout) tickets.findViewById(R.id.rl_normalview_refresh)).beginRefreshing();
        // The pick made before the refresh is dropped. Picking rows 0 and 1 afterwards returns two
        // different ids, joined by a comma in yjq_id.
        advance(1000);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        clickRow(list, 0);
        clickRow(list, 1);
        click(tickets, R.id.btn_toolbar_done);
        assertTrue(tickets.isFinishing());
        String[] ids = shadowOf(tickets).getResultIntent().getStringExtra("yjq_id").split(",");
        assertEquals(2, ids.length);
        assertNotEquals(ids[0], ids[1]);
    }

    @Test
    public void firstWithdrawalBindsTheCardAndFrozenMoneyBlocksUnbinding() throws Exception {
        login("13800000003");
        Activity out = launch(OutMoneyUseActivity.class);
        // With no card bound, the withdrawal screen says so on open and leaves the card field
        // editable.
        assertEquals("银行卡将在你首次提现的时候绑定", latestToast());
        assertTrue(out.findViewById(R.id.et_card).isEnabled());
        click(out, R.id.tv_city);
        // Picking a city before a province is refused.
        assertEquals("请先选择省份", latestToast());
        type(out, R.id.et_name, "王五");
        type(out, R.id.et_card, "6222000011112222");
        pick(out, R.id.tv_bank, 3);
        pick(out, R.id.tv_province, 0);
        pick(out, R.id.tv_city, 0);
        type(out, R.id.et_bankswitch, "海淀支行");
        xClick(out, R.id.btn_get);
        type(out, R.id.et_messagecode, Backend.smsCode("13800000003"));
        // Each row holds an amount, a password and the toast expected: below 10, more than the 500
        // balance, and a wrong password.
        String[][] refused = {{"5", PASSWORD, "金额小于10元"}, {"600", PASSWORD, "余额不足"}, {"500", "wrong1", "密码错误"}};
        for (String[] r : refused) {
            type(out, R.id.et_number, r[0]);
            type(out, R.id.et_pwd, r[1]);
            xClick(out, R.id.btn_submit);
            assertEquals(r[2], latestToast());
        }
        type(out, R.id.et_pwd, PASSWORD);
        xClick(out, R.id.btn_submit);
        assertEquals("提现申请已提交，请耐心等待", latestToast());
        // Withdrawing all 500 leaves 0, and the frozen amount goes from 200 to 700.
        assertEquals(0, Backend.account("13800000003")[0], 0.001);
        assertEquals(700, Backend.account("13800000003")[1], 0.001);

        launch(MainActivity.class);   // refreshes the balance as the app does
        Activity unbind = open(launch(MeSettingActivity.class), R.id.ll_setting5);
        assertEquals("6222000011112222", text(unbind, R.id.tv_bank));
        // The frozen money blocks unbinding on screen, and the server refuses it as well.
        assertEquals("有冻结资金无法解绑", text(unbind, R.id.tv_status));
        xClick(unbind, R.id.btn_bank);   // the server refuses it as well
        assertEquals("用户有冻结资金", latestToast());
    }

    @Test
    public void rechargeBelowTenIsRefusedOnBothChannels() {
        login();
        Activity recharge = launch(RechargeMoneyActivity.class);
        type(recharge, R.id.et_money, "5");
        xClick(recharge, R.id.btn_card);
        // An amount of 5 is refused before any request, on both channels.
        assertEquals("充值金额不能少于 10", latestToast());
        click(recharge, R.id.btn_apily);
        xClick(recharge, R.id.btn_card);
        assertEquals("充值金额不能少于 10", latestToast());
    }

    // ---- helpers ----

    private static final String SERVER_EXCEPTION = "{\"state\":\"500\",\"desc\":\"Server_Exception\"}";

    /** A gift page of n available 10-yuan vouchers, as getIntegralGiftList answers it. */
    private static String gifts(int n) {
        // Gift ids are "9" followed by the index, so a page of 2 has ids 90 and 91; every gift
        // costs 10 points and is marked as affordable.
        StringBuilder b = new StringBuilder("{\"gifts\":[");
        for (int i = 0; i < n; i++) {
            b.append(i == 0 ? "" : ",").append("{\"giftId\":\"9").append(i)
                    .append("\",\"giftName\":\"10元定购券\",\"type\":0,\"sum\":10,\"exchangeIntegralAmount\":10,\"isEnough\":true}");
        }
        return b.append("]}").toString();
    }

    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling the main looper runs whatever the row click posted, before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity meTab() {
        Activity main = launch(MainActivity.class);
        click(main, R.id.layout_nav_me);
        return main;
    }

    /** Clicks a view whose handler runs a blocking call on a worker thread; waits for its toast. */
    private void xClick(Activity a, int id) {
        // The toast record is reset so an older toast cannot end the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        await(() -> latestToast() != null);
    }

    /** Like await, moving the clock on as it waits (the refresh layout hides its footer late). */
    private void awaitAdvancing(Callable<Boolean> condition) {
        await(() -> {
            // Each poll moves the clock 100 ms and runs what became due, so delayed UI work
            // happens while the condition is waited on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Waits until `from` has started a screen of that type (after a worker thread's answer). */
    private Activity awaitStarted(Activity from, Class<?> type) throws ClassNotFoundException {
        // peek leaves the intent queued so follow can still take it. The match is on the
        // component's class name, since the start happens on a worker thread's answer.
        await(() -> shadowOf(from).peekNextStartedActivity() != null
                && type.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
        return follow(from);
    }

    /** Sets the month in the screen's date picker and confirms it. */
    private void pickMonth(Activity a, int year, int month) {
        click(a, R.id.tv_startdate);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Only the year and month matter; the day is fixed at 1 and the positive button confirms
        // it.
        d.updateDate(year, month, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Opens CityListActivity from a picker label, taps a row and hands its result back. */
    private void pick(Activity out, int id, int row) throws ClassNotFoundException {
        click(out, id);
        // The for-result intent is peeked before follow consumes it, because receiveResult needs
        // it to match the request.
        Intent next = shadowOf(out).peekNextStartedActivityForResult().intent;
        Activity list = follow(out);
        assertTrue(list instanceof CityListActivity);
        ListView lv = list.findViewById(R.id.lv_time);
        // The row is clicked with no view, by position only, and the list screen must finish with
        // its result.
        lv.performItemClick(null, row, row);
        assertTrue(list.isFinishing());
        shadowOf(out).receiveResult(next, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settle();
    }

    private static View giftButton(RecyclerView rv, int position) {
        // The RecyclerView is measured and laid out at a fixed 1080 by 10000 px so it creates
        // holders for every row. Without this, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 10000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_button_exchange);
    }

    /** Every text of every row a list's adapter draws. */
    private static String listTexts(ListView lv) {
        StringBuilder b = new StringBuilder();
        Adapter ad = lv.getAdapter();
        // A list with no adapter gives an empty string.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            texts(ad.getView(i, null, lv), b);
        }
        return b.toString();
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        texts(v, b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) {
            // Each TextView, including buttons and edit fields, adds its text and a trailing '|'.
            // Groups are walked depth-first in child order.
            b.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
