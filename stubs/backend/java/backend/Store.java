// Stand-in for the app's backend servers: their in-memory state (accounts, tokens, codes, goods,
// carts, orders, positions, points) loaded from /backend/seed.json, and the moving quotes.
package backend;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.Backend.err;

class Store {
    static final long DAY = 86400000L;
    /** One quote point per minute of history; enough for 100 candles of 60 points. */
    static final int HISTORY = 6000;

    // ---- seed ----
    String clientId, clientSecret, priceUser, pricePassword;
    Map<String, String> version;
    boolean mallOpen;
    List<String> levels;
    List<Rate> rates;
    Map<String, Double> quotes;
    List<Map<String, String>> banks, regions;
    List<Product> products;
    Map<String, List<Integer>> recommend;
    List<Gift> gifts;
    List<Map<String, String>> articles, news, calendar;
    List<Logistics> logistics;
    List<User> users;

    // ---- runtime ----
    transient String base;
    transient Random rnd = new Random();
    transient int lastId = 10000;
    transient Map<String, User> tokens = new HashMap<>();
    transient List<String> priceTokens = new ArrayList<>();
    transient Map<String, String> captchas = new HashMap<>(), sms = new HashMap<>();
    transient Map<String, Long> smsTime = new HashMap<>();
    transient Map<String, List<Double>> series = new LinkedHashMap<>();
    transient Map<String, byte[]> uploads = new HashMap<>();
    transient Map<String, String> recharges = new HashMap<>();

    static class Rate {
        String id, abbreviate, country, picUrl;
    }

    static class Img {
        String url;

        Img(String url) {
            this.url = url;
        }
    }

    static class Sku {
        String id, exchangeRateId;
        int securityDeposit, stockCount, maxQuantityForTrade, overnightType, sellMode, tariff, postage;
        double tradeFee, sellPrice;
    }

    /** RecommandGoodsBean as the app reads it; img and upshelfDaysAgo exist only in the seed. */
    static class Product {
        int id, state, sellCount, presellCount;
        String name, postImage, descriptionImage, img;
        Integer upshelfDaysAgo;
        long upshelfTime;
        List<Img> images;
        Img defaultImage;
        List<Sku> skus;
    }

    static class Gift {
        String giftId, giftName, specId;
        int type, sum, exchangeIntegralAmount, dayOfValidity, stock;
        boolean isEnough;
    }

    static class Logistics {
        String postCompanyCode, postCode;
        List<Map<String, Object>> traces;
    }

    static class Card {
        String bankNo, cardUserName, bankName, province, city, branchName;
    }

    static class Address {
        String id, name, mobile, province, city, county, address, identityCard;
        int isDefault;
    }

    static class CartItem {
        String id, skuId;
        int productId, num;
    }

    static class Favourite {
        int productId;
        String skuId;
        Integer daysAgo;
        long time;
    }

    static class Ticket {
        String id, endDate;
        int type, discount, sum, state;
        Integer endInDays;
    }

    /** OrderGoodsBean / OrderDetailBean. */
    static class Order {
        String id, orderNo, productName, url, abbreviate, shoppingCarId, receiveName, receiveMobile, mobile,
                userName, province, city, county, address, identityCard, postCompany, postCompanyCode, postCode,
                payTime, cancelTime, finishTime;
        int productId, productSkuId, exchangeRateId, amount, postage, totalTariff, orderStatus;
        double sellPrice, productPrice, actualPay;
        long createTime;
        Integer daysAgo;
    }

    /** PreOrderBean: an open position, or a closed one when liquidatePositionTime is set. */
    static class Position {
        String id, productId, productSkuId, productName, url, orderNo, exchangeCode, buildPositionTime,
                liquidatePositionTime;
        int tradeType, amount, liquidateType, totalTradeDeposit, overnightType, ticketType;
        double sellPrice, liquidatePositionPrice, buildPositionPrice, currentProfit, currentPrice, unitTradeDeposit,
                targetProfit, stopLoss, profitOrLoss, totalTradeFee, totalOverNightFeeAmount, tradeDeposit,
                liquidateIncome, ticketDiscount;
        Integer daysAgo;

        boolean open() {
            return liquidatePositionTime == null;
        }
    }

    /** MyIncomeBean. */
    static class MoneyLog {
        String typeMsg, createTime, order_no, balanceAfter;
        double income, pay;
        Integer daysAgo;
    }

    /** A points record as findIntegralAcctLog lists it. */
    static class PointLog {
        String remark;
        long createTime;
        int income, pay;
        Integer daysAgo;
    }

    /** IntegralExchangeRecordBean. */
    static class Exchange {
        String id, gift_id, user_id, order_no, effective_time;
        int integral_count;
        long exchange_time;
        Gift giftVO;
        Integer daysAgo;
    }

    static class User {
        String id, phone, password, nickname, sex, userPhoto, orgName, userSource, inviteCode;
        double balance, frozen;
        int points;
        Card card;
        List<Integer> signDaysAgo;
        List<String> signDates = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<CartItem> cart = new ArrayList<>();
        List<Favourite> favourites = new ArrayList<>();
        List<Ticket> tickets = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Position> positions = new ArrayList<>();
        List<MoneyLog> moneyLog = new ArrayList<>();
        List<PointLog> pointLog = new ArrayList<>();
        List<Exchange> exchanges = new ArrayList<>();
    }

    // ---- loading ----

    static Store load(String base) {
        Store s = Backend.GSON.fromJson(new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"),
                StandardCharsets.UTF_8), Store.class);
        s.base = base;
        s.init();
        return s;
    }

    private void init() {
        long now = System.currentTimeMillis();
        version.put("versionUrl", url(version.get("versionUrl")));
        for (Rate r : rates) {
            r.picUrl = url(r.picUrl);
            List<Double> h = new ArrayList<>();
            double p = quotes.get(r.abbreviate);
            for (int i = 0; i < HISTORY; i++) {
                h.add(0, p);
                p = round4(p * (1 + step()));
            }
            series.put(r.abbreviate, h);
        }
        for (Product p : products) {
            p.images = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                p.images.add(new Img(url("/img/" + p.img + "_" + i + ".png")));
            }
            p.defaultImage = p.images.get(0);
            p.postImage = p.defaultImage.url;
            p.descriptionImage = url("/img/" + p.img + "_desc.png");
            p.upshelfTime = now - p.upshelfDaysAgo * DAY;
            p.img = null;
            p.upshelfDaysAgo = null;
        }
        for (User u : users) {
            u.userPhoto = url(u.userPhoto);
            for (Integer d : u.signDaysAgo) {
                u.signDates.add(date(now - d * DAY));
            }
            u.signDaysAgo = null;
            for (Address a : u.addresses) {
                a.id = nextId();
            }
            for (CartItem c : u.cart) {
                c.id = nextId();
            }
            for (Favourite f : u.favourites) {
                f.time = now - f.daysAgo * DAY;
                f.daysAgo = null;
            }
            for (Ticket t : u.tickets) {
                t.id = nextId();
                t.endDate = date(now + t.endInDays * DAY);
                t.endInDays = null;
            }
            for (Order o : u.orders) {
                o.id = nextId();
                fillOrder(o, sku(o.productSkuId + ""), o.amount, u.addresses.get(0), now - o.daysAgo * DAY);
                o.daysAgo = null;
            }
            for (Position p : u.positions) {
                long t = now - p.daysAgo * DAY;
                boolean closed = p.liquidatePositionPrice > 0;
                fillPosition(p, sku(p.productSkuId), p.amount, t, -1, 0);
                p.tradeDeposit = p.totalTradeDeposit;
                p.totalTradeFee = p.amount * sku(p.productSkuId).tradeFee;
                if (closed) {
                    close(u, p, p.liquidatePositionPrice, p.liquidateType, t + 3600000L, false);
                }
                p.daysAgo = null;
            }
            for (MoneyLog m : u.moneyLog) {
                m.createTime = "" + (now - m.daysAgo * DAY);
                m.order_no = "M" + nextId();
                m.daysAgo = null;
            }
            for (PointLog l : u.pointLog) {
                l.createTime = now - l.daysAgo * DAY;
                l.daysAgo = null;
            }
            for (Exchange e : u.exchanges) {
                fillExchange(u, e, gift(e.gift_id), now - e.daysAgo * DAY);
                e.daysAgo = null;
            }
        }
    }

    /** Seed paths starting with "/" are served by this server. */
    String url(String path) {
        return path != null && path.startsWith("/") ? base + path : path;
    }

    String nextId() {
        return "" + (++lastId);
    }

    static String fmt(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static String date(long ms) {
        return fmt("yyyy-MM-dd", ms);
    }

    static double round4(double d) {
        return Backend.round(d, 4);
    }

    // ---- lookups ----

    User byPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User byToken(String token) {
        User u = token == null ? null : tokens.get(token);
        if (u == null) {
            throw new Backend.Err(401, "invalid_token");
        }
        return u;
    }

    Product product(int id) {
        for (Product p : products) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    Sku sku(String id) {
        for (Product p : products) {
            for (Sku k : p.skus) {
                if (k.id.equals(id)) {
                    return k;
                }
            }
        }
        return null;
    }

    Product productOf(Sku k) {
        for (Product p : products) {
            if (p.skus.contains(k)) {
                return p;
            }
        }
        return null;
    }

    Rate rate(String id) {
        for (Rate r : rates) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    Gift gift(String id) {
        for (Gift g : gifts) {
            if (g.giftId.equals(id)) {
                return g;
            }
        }
        return null;
    }

    // ---- codes ----

    void sendSms(String phone) {
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(phone, code);
        smsTime.put(phone, System.currentTimeMillis());
        System.out.println("[backend] SMS to " + phone + ": your code is " + code);
    }

    /** Checks an SMS code: code_not_exist, verifycode_invalid (older than 10 minutes), code_not_right. */
    void checkSms(String phone, String code) {
        if (!sms.containsKey(phone)) {
            throw err("code_not_exist");
        }
        if (System.currentTimeMillis() - smsTime.get(phone) > 600000L) {
            throw err("verifycode_invalid");
        }
        if (!sms.get(phone).equals(code)) {
            throw err("code_not_right");
        }
    }

    void checkCaptcha(Backend.Req r) {
        String code = captchas.get(r.p("token"));
        if (code == null || !code.equals(r.p("resultCode"))) {
            throw err("vcode_error");
        }
    }

    // ---- money and points records ----

    void money(User u, String typeMsg, double income, double pay) {
        MoneyLog m = new MoneyLog();
        m.typeMsg = typeMsg;
        m.income = Backend.round(income, 2);
        m.pay = Backend.round(pay, 2);
        m.createTime = "" + System.currentTimeMillis();
        m.order_no = "M" + nextId();
        m.balanceAfter = Backend.money(u.balance);
        u.moneyLog.add(0, m);
    }

    void points(User u, String remark, int income, int pay) {
        PointLog l = new PointLog();
        l.remark = remark;
        l.createTime = System.currentTimeMillis();
        l.income = income;
        l.pay = pay;
        u.pointLog.add(0, l);
    }

    void fillExchange(User u, Exchange e, Gift g, long time) {
        e.id = nextId();
        e.gift_id = g.giftId;
        e.user_id = u.id;
        e.integral_count = g.exchangeIntegralAmount;
        e.exchange_time = time;
        e.effective_time = date(time + g.dayOfValidity * DAY);
        e.order_no = "E" + e.id;
        e.giftVO = g;
    }

    // ---- quotes ----

    private double step() {
        return (rnd.nextDouble() - 0.5) * 0.0004;
    }

    double price(String abbreviate) {
        List<Double> h = series.get(abbreviate);
        if (h == null) {
            throw err("price_quote_error");
        }
        return h.get(h.size() - 1);
    }

    /** A sku's unit price in yuan: its sell price (in its rate's currency) at the latest quote. */
    double rmb(Sku k) {
        return Backend.round(k.sellPrice * price(rate(k.exchangeRateId).abbreviate), 2);
    }

    /** Moves every quote one small random step, then closes positions that reached a limit. */
    void move() {
        for (List<Double> h : series.values()) {
            h.add(round4(h.get(h.size() - 1) * (1 + step())));
        }
        for (User u : users) {
            for (Position p : new ArrayList<>(u.positions)) {
                if (!p.open()) {
                    continue;
                }
                double cur = price(p.exchangeCode), pl = profit(p, cur), stake = p.unitTradeDeposit * p.amount;
                if (pl <= -stake) {
                    close(u, p, cur, 1, System.currentTimeMillis(), true);
                } else if (p.targetProfit > 0 && pl >= p.targetProfit * stake) {
                    close(u, p, cur, 3, System.currentTimeMillis(), true);
                } else if (p.stopLoss > 0 && pl <= -p.stopLoss * stake) {
                    close(u, p, cur, 4, System.currentTimeMillis(), true);
                }
            }
        }
    }

    // ---- orders and positions ----

    void fillOrder(Order o, Sku k, int amount, Address a, long time) {
        Product p = productOf(k);
        Rate r = rate(k.exchangeRateId);
        o.orderNo = o.id == null ? null : "P" + fmt("yyyyMMdd", time) + o.id;
        o.productId = p.id;
        o.productSkuId = Integer.parseInt(k.id);
        o.productName = p.name;
        o.url = p.defaultImage.url;
        o.exchangeRateId = Integer.parseInt(k.exchangeRateId);
        o.abbreviate = r.abbreviate;
        o.amount = amount;
        o.sellPrice = rmb(k);
        o.productPrice = o.sellPrice;
        o.postage = k.postage;
        o.totalTariff = k.tariff * amount;
        o.actualPay = Backend.round(o.sellPrice * amount + o.postage + o.totalTariff, 2);
        o.createTime = time;
        if (a != null) {
            o.receiveName = a.name;
            o.userName = a.name;
            o.receiveMobile = a.mobile;
            o.mobile = a.mobile;
            o.province = a.province;
            o.city = a.city;
            o.county = a.county;
            o.address = a.province + a.city + a.county + a.address;
            o.identityCard = a.identityCard;
        }
        if (o.orderStatus != 0 && o.orderStatus != 2) {
            o.payTime = fmt("yyyy-MM-dd HH:mm:ss", time);
        }
    }

    /** Sets the fields every position has; deposit and fee actually paid are set by the caller. */
    void fillPosition(Position p, Sku k, int amount, long time, int ticketType, double ticketDiscount) {
        Product prod = productOf(k);
        p.id = nextId();
        p.orderNo = "T" + fmt("yyyyMMdd", time) + p.id;
        p.productId = "" + prod.id;
        p.productSkuId = k.id;
        p.productName = prod.name;
        p.url = prod.defaultImage.url;
        p.exchangeCode = rate(k.exchangeRateId).abbreviate;
        p.amount = amount;
        p.sellPrice = k.sellPrice;
        p.unitTradeDeposit = k.securityDeposit;
        p.totalTradeDeposit = k.securityDeposit * amount;
        p.overnightType = k.overnightType;
        p.buildPositionTime = "" + time;
        p.ticketType = ticketType;
        p.ticketDiscount = ticketDiscount;
        mark(p, p.buildPositionPrice);
    }

    /** Profit or loss at a price: 100 times the relative move, on the deposit, never below -deposit. */
    static double profit(Position p, double price) {
        double dir = p.tradeType == 1 ? 1 : -1;
        double pl = dir * (price - p.buildPositionPrice) / p.buildPositionPrice * 100 * p.unitTradeDeposit * p.amount;
        return Backend.round(Math.max(pl, -p.unitTradeDeposit * p.amount), 2);
    }

    static void mark(Position p, double price) {
        p.currentPrice = price;
        p.currentProfit = profit(p, price);
    }

    /** Closes at a price: the deposit paid plus the profit or loss (at least 0) goes back to the balance. */
    void close(User u, Position p, double price, int liquidateType, long time, boolean pay) {
        mark(p, price);
        p.liquidatePositionPrice = price;
        p.liquidatePositionTime = "" + time;
        p.liquidateType = liquidateType;
        p.liquidateIncome = Backend.round(Math.max(0, p.tradeDeposit + p.currentProfit), 2);
        p.profitOrLoss = Backend.round(p.liquidateIncome - p.tradeDeposit, 2);
        if (pay && p.liquidateIncome > 0) {
            u.balance = Backend.round(u.balance + p.liquidateIncome, 2);
            money(u, "平仓 " + p.productName, p.liquidateIncome, 0);
        }
    }
}
