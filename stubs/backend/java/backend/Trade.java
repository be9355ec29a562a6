// Stand-in for the app's backend servers: exchange rates, the price server's moving quotes and
// k-lines, and positions (open, limits, close, history) priced from those quotes.
package backend;

import backend.Backend.Req;
import backend.Store.Position;
import backend.Store.Product;
import backend.Store.Rate;
import backend.Store.Sku;
import backend.Store.Ticket;
import backend.Store.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static backend.Backend.dec;
import static backend.Backend.empty;
import static backend.Backend.err;
import static backend.Backend.map;
import static backend.Backend.num;
import static backend.Backend.open;
import static backend.Backend.page;
import static backend.Backend.round;
import static backend.Backend.user;

class Trade {
    /** Index in each quote series where "today" starts: the last 600 points of the seeded history. */
    static final int TODAY = Store.HISTORY - 600;

    static void routes() {
        open("/api/exchangeRate/getList2", (r, v) -> s().rates);
        open("/gain-price-server/price/tradeShop/sdk/quote", Trade::quotes);
        open("/gain-price-server/price/kliner", Trade::kline);
        user("/api/order/create/{goodsId}/{direction}/{amount}", Trade::create);
        user("/api/order/getAllOrder/list", (r, v) -> {
            List<Position> list = new ArrayList<>();
            for (Position p : r.user.positions) {
                if (p.open()) {
                    Store.mark(p, s().price(p.exchangeCode));
                    list.add(p);
                }
            }
            return map("list", list);
        });
        user("/api/order/get/{id}", (r, v) -> {
            Position p = position(r.user, v[0], "order_not_found");
            if (p.open()) {
                Store.mark(p, s().price(p.exchangeCode));
            }
            return p;
        });
        user("/api/orderlimit/setPriceLimit/{id}", Trade::setLimit);
        user("/api/order/liquidate/{id}", (r, v) -> {
            Position p = position(r.user, v[0], "order_not_belong_user");
            if (!p.open()) {
                throw err("order_already_liquidate");
            }
            s().close(r.user, p, s().price(p.exchangeCode), 2, System.currentTimeMillis(), true);
            return p;
        });
        user("/api/order/liquidateall", (r, v) -> {
            List<Position> closed = new ArrayList<>();
            for (Position p : r.user.positions) {
                if (p.open()) {
                    s().close(r.user, p, s().price(p.exchangeCode), 2, System.currentTimeMillis(), true);
                    closed.add(p);
                }
            }
            return map("list", closed);
        });
        user("/api/trade/record/historyOrder/{page}/{size}", Trade::history);
    }

    static Store s() {
        return Backend.store;
    }

    // ---- quotes ----

    /** Each call moves every quote one step: [ExchangeRatePrice] in the order of the rates. */
    static Object quotes(Req r, String[] v) {
        if (!s().priceTokens.contains(r.p("access_token"))) {
            throw new Backend.Err(401, "invalid_token");
        }
        s().move();
        List<Object> out = new ArrayList<>();
        for (Rate rate : s().rates) {
            List<Double> h = s().series.get(rate.abbreviate);
            List<Double> today = h.subList(TODAY, h.size());
            out.add(map("id", rate.id, "productContract", rate.abbreviate, "latestPrice", h.get(h.size() - 1),
                    "priceAtBeginning", today.get(0), "priceAtEndLastday", h.get(TODAY - 1),
                    "highestPrice", Collections.max(today), "lowwestPrice", Collections.min(today),
                    "latestTime", Store.fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())));
        }
        return out;
    }

    /** Type 1: the last points, one a minute; other types: [open, close, low, high] candles. */
    static Object kline(Req r, String[] v) {
        List<Double> h = s().series.get(r.p("product"));
        if (h == null) {
            throw err("price_quote_error");
        }
        int type = num(r.p("type"), "params_wrong");
        int n = Math.min(100, empty(r.p("number")) ? 100 : num(r.p("number"), "params_wrong"));
        int end = h.size();
        long t = System.currentTimeMillis();
        List<Object> data = new ArrayList<>(), time = new ArrayList<>();
        if (type == 1) {
            for (int i = n - 1; i >= 0; i--) {
                data.add(h.get(end - 1 - i));
                time.add(Store.fmt("HH:mm", t - i * 60000L));
            }
            return map("data", data, "time", time);
        }
        int k = Arrays.asList(2, 3, 4, 5, 8).indexOf(type);
        if (k < 0) {
            throw err("params_wrong");
        }
        int points = new int[]{5, 15, 30, 60, 60}[k];
        long minutes = new long[]{5, 15, 30, 60, 1440}[k];
        for (int i = n - 1; i >= 0; i--) {
            List<Double> c = h.subList(end - (i + 1) * points, end - i * points);
            data.add(new double[]{c.get(0), c.get(c.size() - 1), Collections.min(c), Collections.max(c)});
            time.add(Store.fmt(type == 8 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm", t - i * minutes * 60000L));
        }
        return map("data", data, "time", time);
    }

    // ---- positions ----

    static Position position(User u, String id, String missing) {
        for (Position p : u.positions) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw err(missing);
    }

    /** Opens a position: deposit and fee (less the vouchers used) come off the balance. */
    static Object create(Req r, String[] v) {
        User u = r.user;
        Product prod = s().product(num(v[0], "product_not_found"));
        Sku k = s().sku(r.p("productSkuId") == null ? "" : r.p("productSkuId"));
        if (prod == null || k == null || !prod.skus.contains(k)) {
            throw err("product_not_found");
        }
        int dir = num(v[1], "params_wrong"), amount = num(v[2], "params_wrong");
        double tp = empty(r.p("targetProfit")) ? 0 : dec(r.p("targetProfit"), "params_wrong");
        double sl = empty(r.p("stopLoss")) ? 0 : dec(r.p("stopLoss"), "params_wrong");
        if ((dir != 1 && dir != 2) || amount < 1 || tp < 0 || tp > 2 || sl < 0 || sl > 0.9 || k.sellMode != 2
                || k.securityDeposit <= 0) {
            throw err("params_wrong");
        }
        if (amount > k.maxQuantityForTrade) {
            throw err("arrive_max_amout");
        }
        Points.expire(u);
        List<Ticket> used = new ArrayList<>();
        for (String id : (r.p("tickets") == null ? "" : r.p("tickets")).split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Ticket t = Points.ticket(u, id.trim());
            // useVoucherTicket=1 names vouchers: a discount ticket sent as one is refused.
            if (t == null || t.state != 1 || used.contains(t) || ("1".equals(r.p("useVoucherTicket")) && t.type == 1)) {
                throw err("ticket_unavailable");
            }
            used.add(t);
        }
        if ("1".equals(r.p("useVoucherTicket")) && used.isEmpty()) {
            throw err("ticket_not_enough");
        }
        int discounts = 0;
        double fee = 0;
        for (Ticket t : used) {
            if (t.type == 1) {
                discounts++;
                fee += k.tradeFee * t.discount / 10.0;
            } else if (used.size() > 1 || amount > 1) {
                throw err("cant_use_more_tickets");
            } else if (t.sum != 0 && t.sum != k.securityDeposit) {
                throw err("ticket_unavailable");
            }
        }
        if (discounts > amount) {
            throw err("cant_use_more_tickets");
        }
        boolean voucher = !used.isEmpty() && discounts == 0;
        double deposit = voucher ? 0 : k.securityDeposit * amount;
        fee = voucher ? 0 : round(fee + k.tradeFee * (amount - discounts), 2);
        if (deposit + fee > u.balance) {
            throw err("balance_not_enough");
        }
        Position p = new Position();
        p.tradeType = dir;
        p.targetProfit = tp;
        p.stopLoss = sl;
        p.buildPositionPrice = s().price(s().rate(k.exchangeRateId).abbreviate);
        s().fillPosition(p, k, amount, System.currentTimeMillis(), voucher ? 0 : discounts > 0 ? 1 : -1,
                voucher ? used.get(0).sum : discounts > 0 ? used.get(0).discount : 0);
        p.tradeDeposit = deposit;
        p.totalTradeFee = fee;
        for (Ticket t : used) {
            t.state = 2;
        }
        u.balance = round(u.balance - deposit - fee, 2);
        if (deposit + fee > 0) {
            s().money(u, "建仓 " + prod.name, 0, deposit + fee);
        }
        prod.presellCount += amount;
        u.positions.add(0, p);
        return p;
    }

    static Object setLimit(Req r, String[] v) {
        Position p = position(r.user, v[0], "order_not_found");
        if (!p.open()) {
            throw err("order_not_found");
        }
        double tp = dec(r.p("targetProfit"), "percent_not_right"), sl = dec(r.p("stopLoss"), "percent_not_right");
        Store.mark(p, s().price(p.exchangeCode));
        double stake = p.unitTradeDeposit * p.amount;
        if (tp < 0 || tp > 2 || (tp > 0 && p.currentProfit >= tp * stake)) {
            throw err("targetprofit_percent_cant_be_set");
        }
        if (sl < 0 || sl > 0.9 || (sl > 0 && p.currentProfit <= -sl * stake)) {
            throw err("stoploss_percent_cant_be_set");
        }
        p.targetProfit = tp;
        p.stopLoss = sl;
        return p;
    }

    /** Closed positions whose close day lies in [startTime, endTime] (yyyy-MM-dd), newest first. */
    static Object history(Req r, String[] v) {
        long from = day(r.p("startTime"), Long.MIN_VALUE), to = day(r.p("endTime"), Long.MAX_VALUE - Store.DAY);
        List<Position> list = new ArrayList<>();
        double total = 0;
        for (Position p : r.user.positions) {
            long t = p.open() ? 0 : Long.parseLong(p.liquidatePositionTime);
            if (!p.open() && t >= from && t < to + Store.DAY) {
                list.add(p);
                total += p.profitOrLoss;
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(b.liquidatePositionTime), Long.parseLong(a.liquidatePositionTime)));
        return map("list", page(list, num(v[0], "params_wrong"), num(v[1], "params_wrong")),
                "total", map("count", list.size(), "totalprofitLoss", Backend.money(total)));
    }

    private static long day(String text, long none) {
        if (empty(text)) {
            return none;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text.trim()).getTime();
        } catch (ParseException e) {
            throw err("params_wrong");
        }
    }
}
