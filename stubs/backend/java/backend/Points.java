// Stand-in for the app's backend servers: vouchers, daily sign-in and points, the gift mall and
// its exchanges, and the monthly points and money records.
package backend;

import backend.Backend.Req;
import backend.Store.Exchange;
import backend.Store.Gift;
import backend.Store.MoneyLog;
import backend.Store.PointLog;
import backend.Store.Ticket;
import backend.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static backend.Backend.empty;
import static backend.Backend.err;
import static backend.Backend.map;
import static backend.Backend.money;
import static backend.Backend.num;
import static backend.Backend.open;
import static backend.Backend.page;
import static backend.Backend.user;

class Points {
    static void routes() {
        user("/api/winnerTicket", (r, v) -> {
            expire(r.user);
            int state = num(r.p("state"), "parameter_error");
            List<Ticket> list = new ArrayList<>();
            for (Ticket t : r.user.tickets) {
                if (t.state == state) {
                    list.add(t);
                }
            }
            return map("tickets", page(list, intOr(r.p("pageno"), 1), intOr(r.p("pagesize"), 10)));
        });
        open("/api/limitIntegralExchange/{appId}", (r, v) -> "" + s().mallOpen);
        user("/api/user/integral/getIntegralLevel", (r, v) -> s().levels);
        user("/api/user/integral/listUserSignReocrd", (r, v) -> {
            List<Object> out = new ArrayList<>();
            for (String d : streak(r.user)) {
                out.add(map("createDate", d));
            }
            return out;
        });
        user("/api/user/integral/signEveryDay", Points::signIn);
        user("/api/integral/gifts/{page}/{size}", (r, v) -> {
            for (Gift g : s().gifts) {
                g.isEnough = g.stock > 0;
            }
            return map("gifts", page(s().gifts, num(v[0], "parameter_error"), num(v[1], "parameter_error")));
        });
        user("/api/integral/exchange/{giftId}", Points::exchange);
        user("/api/user/integral/findIntegralExchangeRecordList/{page}",
                (r, v) -> map("list", page(r.user.exchanges, num(v[0], "parameter_error"), 20)));
        user("/api/user/integral/findIntegralAcctLog/{type}/{page}", (r, v) -> {
            int type = num(v[0], "parameter_error"), in = 0, out = 0;
            List<PointLog> list = new ArrayList<>();
            for (PointLog l : r.user.pointLog) {
                if (inMonth(l.createTime, r.p("date"))) {
                    in += l.income;
                    out += l.pay;
                    if (type == 0 || (type == 1 && l.income > 0) || (type == 2 && l.pay > 0)) {
                        list.add(l);
                    }
                }
            }
            return map("integralIn", "" + in, "integralOut", "" + out, "list", page(list, num(v[1], "parameter_error"), 20));
        });
        user("/api/trade/record/findAcctMoneyLog/{type}/{page}", (r, v) -> {
            double in = 0, out = 0;
            List<MoneyLog> list = new ArrayList<>();
            for (MoneyLog m : r.user.moneyLog) {
                if (inMonth(Long.parseLong(m.createTime), r.p("date"))) {
                    in += m.income;
                    out += m.pay;
                    list.add(m);
                }
            }
            return map("moneyIn", money(in), "moneyOut", money(out), "list", page(list, num(v[1], "parameter_error"), 20));
        });
    }

    static Store s() {
        return Backend.store;
    }

    private static int intOr(String text, int none) {
        return empty(text) ? none : num(text, "parameter_error");
    }

    private static boolean inMonth(long time, String month) {
        return empty(month) || Store.fmt("yyyy-MM", time).equals(month.trim());
    }

    static Ticket ticket(User u, String id) {
        for (Ticket t : u.tickets) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** Unused vouchers past their end date become expired (state 3). */
    static void expire(User u) {
        String today = Store.date(System.currentTimeMillis());
        for (Ticket t : u.tickets) {
            if (t.state == 1 && t.endDate.compareTo(today) < 0) {
                t.state = 3;
            }
        }
    }

    /** The dates of the current run of consecutive sign-ins ending today or yesterday, newest first. */
    static List<String> streak(User u) {
        List<String> out = new ArrayList<>();
        long day = System.currentTimeMillis();
        TreeSet<String> dates = new TreeSet<>(u.signDates);
        if (!dates.contains(Store.date(day))) {
            day -= Store.DAY;
        }
        for (; dates.contains(Store.date(day)); day -= Store.DAY) {
            out.add(Store.date(day));
        }
        return out;
    }

    static Object signIn(Req r, String[] v) {
        User u = r.user;
        String today = Store.date(System.currentTimeMillis());
        if (u.signDates.contains(today)) {
            throw err("already_signed_in");
        }
        int days = streak(u).size() + 1;
        int points = Integer.parseInt(s().levels.get(Math.min(days, s().levels.size()) - 1));
        u.signDates.add(today);
        u.points += points;
        s().points(u, "签到", points, 0);
        return map("integral", points, "days", days);
    }

    /** Points down by the gift's price, and a new unused voucher of the gift. */
    static Object exchange(Req r, String[] v) {
        User u = r.user;
        if (!s().mallOpen) {
            throw err("limit_Integral");
        }
        Gift g = s().gift(v[0]);
        if (g == null) {
            throw err("exchange_integral_not_exists");
        }
        if (g.type == 2) {
            throw err("exchange_member_integral_gift_disabled");
        }
        if (g.stock <= 0) {
            throw err("exchange_member_ticket_balance_not_enough");
        }
        if (u.points < g.exchangeIntegralAmount) {
            throw err("exchange_user_integral_not_enough");
        }
        u.points -= g.exchangeIntegralAmount;
        g.stock--;
        g.isEnough = g.stock > 0;
        Ticket t = new Ticket();
        t.id = s().nextId();
        t.type = g.type == 1 ? 1 : 2;
        t.discount = g.type == 1 ? g.sum : 0;
        t.sum = g.type == 1 ? 0 : g.sum;
        t.state = 1;
        t.endDate = Store.date(System.currentTimeMillis() + g.dayOfValidity * Store.DAY);
        u.tickets.add(0, t);
        Exchange e = new Exchange();
        s().fillExchange(u, e, g, System.currentTimeMillis());
        u.exchanges.add(0, e);
        s().points(u, "兑换" + g.giftName, 0, g.exchangeIntegralAmount);
        return t;
    }
}
