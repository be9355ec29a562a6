/*
 * Exercises the networking, database and utility layers with no screens involved. Request
 * callbacks are captured by Answer, and each test blocks in await until the callback's url field
 * is set, then checks the raw body, the url the callback was told and the thread it ran on. The
 * database tests share the one BaseDB that BaseApp owns. They insert beans that Gson builds from
 * JSON literals and read them back through the matching select calls. The time test swaps the
 * default TimeZone and restores it in a finally block, so later tests see the zone they started
 * with.
 */
package pelvovex.com.ylg;

import android.os.Looper;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.base.BaseDB;
import pelvovex.com.ylg.bean.ExchangeRatePrice;
import pelvovex.com.ylg.bean.PinjinBean;
import pelvovex.com.ylg.bean.RMBRate;
import pelvovex.com.ylg.bean.RecommandGoodsBean;
import pelvovex.com.ylg.bean.TicketBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.net.VolleyTask;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.CommonUtils;
import pelvovex.com.ylg.utils.XMGTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CoreTest extends AppTestCase {

    /** Records what a callback was handed and on which thread. */
    static class Answer implements IRequestCallBack {
        /**
         * success is the only method that sets body, and fail is the only one that sets desc, so a
         * test can tell which path ran. Both paths set url, so url serves as the flag that every
         * await condition polls.
         */
        String body, url, desc;
        /**
         * Captured on both paths so a test can assert that callbacks are delivered on the main
         * looper's thread.
         */
        Thread thread;

        @Override
        public void success(Object result, String requestType) {
            // toString runs at once, so a result of any type becomes a String that JSONObject can
            // parse; a null result would throw a NullPointerException here.
            body = result.toString();
            url = requestType;
            thread = Thread.currentThread();
        }

        @Override
        public void fail(VolleyTaskError error, String requestType) {
            desc = error.getDesc();
            url = requestType;
            thread = Thread.currentThread();
        }
    }

    @Test
    public void loginAndCurrentUserAnswerWithTheRawBodyAndTheirOwnUrlOnTheMainThread() throws Exception {
        final Answer login = new Answer();
        BaseApi.login(BaseApp.getInstance(), PHONE, PASSWORD, login);
        await(() -> login.url != null);
        assertEquals(RequestType.LOGIN, login.url);
        assertSame(Looper.getMainLooper().getThread(), login.thread);
        // The token taken from the login body is what currentUser sends, so the second request
        // depends on the first one having succeeded.
        String token = new JSONObject(login.body).getString("access_token");

        final Answer user = new Answer();
        BaseApi.currentUser(BaseApp.getInstance(), token, user);
        await(() -> user.url != null);
        // currentUser's callback is told the full url with the token appended as a query
        // parameter, not the bare request type that login's callback gets.
        assertEquals(RequestType.CURRENT_USER + "?access_token=" + token, user.url);
        assertEquals("10000.00", new JSONObject(user.body).getString("totalMoney"));
    }

    @Test
    public void aWrongPasswordFailsWithTheServersCode() {
        final Answer login = new Answer();
        BaseApi.login(BaseApp.getInstance(), PHONE, "wrong1", login);
        await(() -> login.url != null);
        // On a rejected login, success never runs, so body stays null while desc carries the
        // server's error code.
        assertNull(login.body);
        assertEquals("invalid_grant", login.desc);
        assertEquals(RequestType.LOGIN, login.url);
    }

    @Test
    public void anUnreachableServerStillGivesADescAndXCallsNeverReturnNull() throws Exception {
        final Answer answer = new Answer();
        // An address that nothing answers on drives initGET down its failure path; even then desc
        // must be filled, not left empty.
        new VolleyTask("http://127.0.0.1:9/none", BaseApp.getInstance()).initGET(new java.util.HashMap<String, String>(), true, answer);
        await(() -> answer.url != null);
        assertFalse(answer.desc.isEmpty());
        // unbindCard returns a JSON string even when its request fails, with state "500" in that
        // case rather than null or an exception.
        assertEquals("500", new JSONObject(XMGTools.unbindCard("http://127.0.0.1:9/none")).getString("state"));
    }

    @Test
    public void baseDbReplacesQuotesByIdAndKeepsTheOtherTables() {
        Gson gson = new Gson();
        BaseDB db = BaseApp.getInstance().getDb();
        // Two rates go in as one list; selectRmbList must keep their insertion order, which is
        // checked below by index 1 being EUR.
        db.insertRmbList(Arrays.asList(gson.fromJson("{\"id\":\"1\",\"abbreviate\":\"USD\"}", RMBRate.class),
                gson.fromJson("{\"id\":\"2\",\"abbreviate\":\"EUR\"}", RMBRate.class)));
        db.insertMessage(gson.fromJson("{\"id\":\"m1\",\"title\":\"t\"}", PinjinBean.class));
        db.insertDjqBean(gson.fromJson("{\"id\":\"t1\"}", TicketBean.class));
        // Both quotes share id "0", so the second insert must replace the first; a list size of 1
        // priced 6.6 proves replacement rather than a second row.
        for (float price : new float[]{6.5f, 6.6f}) {
            ExchangeRatePrice quote = new ExchangeRatePrice();
            quote.setId("0");
            quote.setProductContract("USD");
            quote.setLatestPrice(price);
            db.insertPriceBean(quote);
        }

        List<ExchangeRatePrice> prices = db.selectPriceList();
        assertEquals(1, prices.size());
        assertEquals(6.6f, prices.get(0).getLatestPrice(), 0f);
        // Writing quotes leaves the rate, message and ticket tables untouched.
        assertEquals("EUR", db.selectRmbList().get(1).getAbbreviate());
        assertEquals("t", db.selectMessageById("m1").getTitle());
        // An unknown message id yields null rather than an empty bean.
        assertNull(db.selectMessageById("m2"));
        assertEquals(1, db.selectDjqList().size());
        // After deleteAllDjq, a select returns an empty list, not null.
        db.deleteAllDjq();
        assertTrue(db.selectDjqList().isEmpty());
    }

    @Test
    public void goodsPricesFollowTheirCurrencysQuoteAndDatesComeFromSeconds() {
        Gson gson = new Gson();
        BaseDB db = BaseApp.getInstance().getDb();
        // The rate's id "3" is what the sku's exchangeRateId points at, which links the goods to
        // JPY and to its country.
        db.insertRmbList(new ArrayList<>(Arrays.asList(gson.fromJson("{\"id\":\"3\",\"abbreviate\":\"JPY\",\"country\":\"日本\"}", RMBRate.class))));
        ExchangeRatePrice quote = new ExchangeRatePrice();
        quote.setId("0");
        quote.setProductContract("JPY");
        quote.setLatestPrice(4.5f);
        db.insertPriceBean(quote);
        RecommandGoodsBean goods = gson.fromJson("{\"skus\":[{\"sellPrice\":10,\"exchangeRateId\":\"3\"}]}", RecommandGoodsBean.class);

        // The expected 45.0 is the sku's sellPrice of 10 times the saved JPY quote of 4.5.
        assertEquals(45.0, XMGTools.getGoodsPrice(BaseApp.getInstance(), goods), 1e-6);
        assertEquals("日本", XMGTools.getGoodsCountry(goods));
        // A country can be resolved from the goods, through the sku's rate id, or from a bare
        // abbreviation.
        assertEquals("日本", XMGTools.getGoodsCountry("JPY"));
        assertTrue(CommonUtil.isMobile("13800000001"));
        // Ten digits fail where eleven pass, so length is part of what isMobile checks.
        assertFalse(CommonUtil.isMobile("1380000000"));
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // times takes seconds, not milliseconds: 1700000000 s is the same instant as 1700000000000
        // ms, formatted with the same pattern in the default zone.
        assertEquals(format.format(new java.util.Date(1700000000000L)), CommonUtil.times("1700000000"));
    }

    @Test
    public void relativeTimesTurnAtLocalMidnightAndABadDateHasNoWeekday() {
        TimeZone zone = TimeZone.getDefault();
        // A zone eight hours ahead of UTC puts local midnight eight hours before UTC midnight,
        // which opens a window between the two.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            long now = System.currentTimeMillis();
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            long local = today.getTimeInMillis();
            // 4 h before the later of the local and the UTC midnight: between the two, so the day differs.
            long call = Math.max(local, now - now % 86400000L) - 4 * 3600000L;
            String clock = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(call));
            // Worked example: at 10:00 UTC, local midnight was 16:00 UTC the day before, so the
            // max is today's UTC midnight and call is 20:00 UTC, or 04:00 local today, giving the
            // today prefix. At 18:00 UTC, local midnight is 16:00 UTC, so call is 12:00 UTC, or
            // 20:00 local the previous day, giving the yesterday prefix.
            assertEquals((call >= local ? "今天 " : "昨天 ") + clock, CommonUtils.getTimeDetailDiscript(call));
        } finally {
            // Restored in finally so that a failed assertion cannot leak the zone into later
            // tests.
            TimeZone.setDefault(zone);
        }
        // An empty date string gives an empty weekday rather than throwing.
        assertEquals("", CommonUtils.getWeek(""));
    }
}
