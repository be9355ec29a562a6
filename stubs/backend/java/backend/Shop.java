// Stand-in for the app's backend servers: goods and recommend lists, cart, favourites, addresses,
// physical orders paid from the balance, and logistics traces.
package backend;

import backend.Backend.Req;
import backend.Store.Address;
import backend.Store.CartItem;
import backend.Store.Favourite;
import backend.Store.Order;
import backend.Store.Product;
import backend.Store.Sku;
import backend.Store.User;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.empty;
import static backend.Backend.err;
import static backend.Backend.map;
import static backend.Backend.num;
import static backend.Backend.open;
import static backend.Backend.page;
import static backend.Backend.round;
import static backend.Backend.user;

class Shop {
    static void routes() {
        open("/api/products", Shop::products);
        open("/api/products/{id}", (r, v) -> product(num(v[0], "product_not_found")));
        open("/api/recommand/sku/list/{key}/{size}", (r, v) -> {
            List<Product> out = new ArrayList<>();
            List<Integer> ids = s().recommend.get(v[0]);
            for (int i = 0; ids != null && i < ids.size() && i < num(v[1], "parameter_error"); i++) {
                out.add(s().product(ids.get(i)));
            }
            return out;
        });
        user("/api/shoppingCart/add", Shop::addCart);
        user("/api/shoppingCart/getList/{page}", (r, v) -> {
            List<Object> rows = new ArrayList<>();
            for (CartItem c : r.user.cart) {
                rows.add(map("id", c.id, "productId", c.productId, "num", c.num, "proudctSku", skuBean(s().sku(c.skuId))));
            }
            return map("list", page(rows, num(v[0], "parameter_error"), 20));
        });
        user("/api/shoppingCart/deleted", (r, v) -> {
            for (String id : ids(r)) {
                r.user.cart.remove(cart(r.user, id));
            }
            return map("desc", "success");
        });
        user("/api/productFavourite/add", (r, v) -> {
            Sku k = sku(num(r.p("productId"), "parameter_error"), r.p("productSkuId"));
            if (favourite(r.user, k) == null) {
                Favourite f = new Favourite();
                f.productId = s().productOf(k).id;
                f.skuId = k.id;
                f.time = System.currentTimeMillis();
                r.user.favourites.add(f);
            }
            return map("desc", "success");
        });
        user("/api/productFavourite/cancel/{productId}/{skuId}", (r, v) -> {
            Favourite f = favourite(r.user, sku(num(v[0], "is_not_exist"), v[1]));
            if (f == null) {
                throw err("is_not_exist");
            }
            r.user.favourites.remove(f);
            return map("desc", "success");
        });
        user("/api/productFavourite/getStatus/{productId}/{skuId}",
                (r, v) -> map("data", favourite(r.user, sku(num(v[0], "is_not_exist"), v[1])) != null));
        user("/api/productFavourite/getList/{page}/{order}", Shop::favourites);
        user("/api/userAddress/all", (r, v) -> r.user.addresses);
        user("/api/userAddress/default", (r, v) -> {
            for (Address a : r.user.addresses) {
                if (a.isDefault == 1) {
                    return a;
                }
            }
            return map();
        });
        user("/api/userAddress/save", (r, v) -> saveAddress(r, null));
        user("/api/userAddress/update", (r, v) -> saveAddress(r, address(r.user, r.p("id"))));
        user("/api/userAddress/deleted", (r, v) -> {
            r.user.addresses.remove(address(r.user, r.p("id")));
            return map("desc", "success");
        });
        user("/api/vphysicalOrder/preShowOrder", (r, v) -> {
            List<Order> lines = new ArrayList<>();
            for (String id : ids(r)) {
                CartItem c = cart(r.user, id);
                if (c == null) {
                    throw err("shoppingCart_info_error");
                }
                Order o = new Order();
                s().fillOrder(o, s().sku(c.skuId), c.num, null, System.currentTimeMillis());
                o.shoppingCarId = c.id;
                lines.add(o);
            }
            return map("data", lines);
        });
        user("/api/vphysicalOrder/create", Shop::createOrders);
        user("/api/vphysicalOrder/pay/{password}", Shop::pay);
        user("/api/vphysicalOrder/list/{page}/{status}", (r, v) -> {
            int status = num(v[1], "parameter_error");
            List<Order> list = new ArrayList<>();
            for (Order o : r.user.orders) {
                if (status == -1 || o.orderStatus == status) {
                    list.add(o);
                }
            }
            list.sort(Comparator.comparingLong((Order o) -> o.createTime).reversed());
            return map("list", page(list, num(v[0], "parameter_error"), 20));
        });
        user("/api/vphysicalOrder/get/{id}", (r, v) -> order(r.user, v[0]));
        user("/api/vphysicalOrder/cancelOrder/{id}", (r, v) -> {
            Order o = order(r.user, v[0]);
            if (o.orderStatus == 2) {
                throw err("order_has_cancel");
            }
            if (o.orderStatus != 0) {
                throw err("order_status_error");
            }
            o.orderStatus = 2;
            o.cancelTime = Store.fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
            return o;
        });
        user("/api/vphysicalOrder/confirmOrder/{id}", (r, v) -> {
            Order o = order(r.user, v[0]);
            if (o.orderStatus != 3) {
                throw err("order_status_error");
            }
            o.orderStatus = 7;
            o.finishTime = Store.fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
            return o;
        });
        user("/api/logistics/detail/{company}/{code}", (r, v) -> {
            for (Store.Logistics l : s().logistics) {
                if (l.postCompanyCode.equals(v[0]) && l.postCode.equals(v[1])) {
                    List<Object> traces = new ArrayList<>();
                    for (Map<String, Object> t : l.traces) {
                        long at = System.currentTimeMillis() - ((Number) t.get("hoursAgo")).longValue() * 3600000L;
                        traces.add(map("AcceptStation", t.get("AcceptStation"), "AcceptTime",
                                Store.fmt("yyyy-MM-dd HH:mm:ss", at)));
                    }
                    return map("ShipperCode", v[0], "LogisticCode", v[1], "Traces", traces);
                }
            }
            throw err("is_not_exist");
        });
    }

    static Store s() {
        return Backend.store;
    }

    // ---- goods ----

    static Object products(Req r, String[] v) {
        String rateId = r.p("exchangeRateId"), sorts = r.p("sorts");
        List<Product> list = new ArrayList<>();
        for (Product p : s().products) {
            Sku k = p.skus.get(0);
            if ((empty(rateId) || k.exchangeRateId.equals(rateId)) && (!"presell".equals(r.p("sellMode")) || k.sellMode == 2)) {
                list.add(p);
            }
        }
        if (!empty(sorts)) {
            final String key = sorts.trim().replaceFirst("^[-+]", "");
            Comparator<Product> c = Comparator.comparingDouble(p -> key.equals("securityDeposit") ? p.skus.get(0).securityDeposit
                    : key.equals("sellPrice") ? s().rmb(p.skus.get(0)) : key.equals("sellCount") ? p.sellCount : 0);
            list.sort(sorts.startsWith("-") ? c.reversed() : c);
        }
        return map("products", page(list, empty(r.p("pageno")) ? 1 : num(r.p("pageno"), "parameter_error"), 20));
    }

    static Product product(int id) {
        Product p = s().product(id);
        if (p == null) {
            throw err("product_not_found");
        }
        return p;
    }

    /** The sku of a product, or is_not_exist. */
    static Sku sku(int productId, String skuId) {
        Product p = s().product(productId);
        Sku k = s().sku(skuId == null ? "" : skuId);
        if (p == null || k == null || !p.skus.contains(k)) {
            throw err("is_not_exist");
        }
        return k;
    }

    /** ProudctSkuBean. */
    static Map<String, Object> skuBean(Sku k) {
        Product p = s().productOf(k);
        int favourites = 0;
        for (User u : s().users) {
            favourites += favourite(u, k) == null ? 0 : 1;
        }
        return map("id", Integer.parseInt(k.id), "productId", p.id, "productName", p.name, "exchangeRateId",
                k.exchangeRateId, "sellPrice", k.sellPrice, "currentPrice", k.sellPrice, "originalPrice", k.sellPrice,
                "stockCount", k.stockCount, "tariff", k.tariff, "isAvailable", p.state == 1, "isFreeShipping",
                k.postage == 0, "isStockLimited", true, "favouriteCount", favourites, "createTime", p.upshelfTime,
                "defaultImage", p.defaultImage, "images", p.images);
    }

    /** The "id" of each element of a JSON array body, or of a JSON object body. */
    static List<String> ids(Req r) {
        List<String> out = new ArrayList<>();
        JsonElement j = r.json();
        if (j.isJsonObject()) {
            out.add(r.p("id"));
        } else if (j.isJsonArray()) {
            for (JsonElement e : j.getAsJsonArray()) {
                out.add(Backend.str(e.getAsJsonObject(), "id"));
            }
        }
        return out;
    }

    // ---- cart and favourites ----

    static CartItem cart(User u, String id) {
        for (CartItem c : u.cart) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    static Object addCart(Req r, String[] v) {
        if (empty(r.p("productId")) || empty(r.p("productSkuId")) || empty(r.p("num"))) {
            throw err("parameter_error");
        }
        int n = num(r.p("num"), "parameter_error");
        if (n < 1) {
            throw err("parameter_error");
        }
        Product p = s().product(num(r.p("productId"), "parameter_error"));
        if (p == null) {
            throw err("no_shopping");
        }
        Sku k = s().sku(r.p("productSkuId"));
        if (k == null || !p.skus.contains(k)) {
            throw err("sku_is_not_exist");
        }
        CartItem c = null;
        for (CartItem e : r.user.cart) {
            c = e.skuId.equals(k.id) ? e : c;
        }
        int total = n + (c == null ? 0 : c.num);
        if (k.maxQuantityForTrade > 0 && total > k.maxQuantityForTrade) {
            throw err("num_limit");
        }
        if (total > k.stockCount) {
            throw err("stock_count_not_enough");
        }
        if (c == null) {
            c = new CartItem();
            c.id = s().nextId();
            c.productId = p.id;
            c.skuId = k.id;
            r.user.cart.add(0, c);
        }
        c.num = total;
        return map("id", c.id);
    }

    static Favourite favourite(User u, Sku k) {
        for (Favourite f : u.favourites) {
            if (f.skuId.equals(k.id)) {
                return f;
            }
        }
        return null;
    }

    static Object favourites(Req r, String[] v) {
        List<Favourite> list = new ArrayList<>(r.user.favourites);
        final String order = v[1];
        list.sort(Comparator.comparingLong((Favourite f) -> order.startsWith("SellCount") ? s().product(f.productId).sellCount
                : order.startsWith("PresellCount") ? s().product(f.productId).presellCount
                : s().product(f.productId).upshelfTime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Favourite f : page(list, num(v[0], "parameter_error"), 20)) {
            rows.add(map("productId", f.productId, "createTime", f.time, "proudctSku", skuBean(s().sku(f.skuId))));
        }
        return map("list", rows);
    }

    // ---- addresses ----

    static Address address(User u, String id) {
        for (Address a : u.addresses) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        throw err("parameter_error");
    }

    static Object saveAddress(Req r, Address edited) {
        Address a = new Address();
        a.name = r.p("name");
        a.mobile = r.p("mobile");
        a.province = r.p("province");
        a.city = r.p("city");
        a.county = r.p("county");
        a.address = r.p("address");
        a.identityCard = r.p("identityCard");
        a.isDefault = "1".equals(r.p("isDefault")) || "true".equals(r.p("isDefault")) ? 1 : 0;
        if (empty(a.name) || empty(a.mobile) || empty(a.province) || empty(a.city) || empty(a.county)
                || empty(a.address) || empty(a.identityCard) || !a.mobile.matches("1\\d{10}")) {
            throw err("parameter_error");
        }
        if (!a.identityCard.matches("\\d{17}[\\dXx]|\\d{15}")) {
            throw err("identity_card_error");
        }
        for (Address o : r.user.addresses) {
            if (o != edited && o.name.equals(a.name) && o.mobile.equals(a.mobile) && o.province.equals(a.province)
                    && o.city.equals(a.city) && o.county.equals(a.county) && o.address.equals(a.address)) {
                throw err("address_repeat");
            }
        }
        if (a.isDefault == 1) {
            for (Address o : r.user.addresses) {
                o.isDefault = 0;
            }
        }
        if (edited == null) {
            a.id = s().nextId();
            r.user.addresses.add(a);
            return a;
        }
        a.id = edited.id;
        r.user.addresses.set(r.user.addresses.indexOf(edited), a);
        return a;
    }

    // ---- physical orders ----

    static Order order(User u, String id) {
        for (Order o : u.orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        throw err("is_not_exist");
    }

    static Object createOrders(Req r, String[] v) {
        List<CartItem> items = new ArrayList<>();
        List<Address> to = new ArrayList<>();
        for (JsonElement e : r.json().getAsJsonArray()) {
            com.google.gson.JsonObject line = e.getAsJsonObject();
            CartItem c = cart(r.user, Backend.str(line, "id"));
            if (c == null) {
                throw err("product_not_found");
            }
            Sku k = s().sku(c.skuId);
            if (s().productOf(k).state != 1 || k.sellMode == 2) {
                throw err("product_cannt_trade");
            }
            Address a = new Address();
            a.name = Backend.str(line, "userName");
            a.mobile = Backend.str(line, "mobile");
            a.province = Backend.str(line, "province");
            a.city = Backend.str(line, "city");
            a.county = Backend.str(line, "county");
            a.address = Backend.str(line, "address");
            a.identityCard = Backend.str(line, "identityCard");
            if (empty(a.name) || empty(a.province) || empty(a.city) || empty(a.county) || empty(a.address)) {
                throw err("user_address_not_found");
            }
            if (a.mobile == null || !a.mobile.matches("1\\d{10}")) {
                throw err("mobile_invalid");
            }
            if (k.maxQuantityForTrade > 0 && c.num > k.maxQuantityForTrade) {
                throw err("arrive_max_amout");
            }
            if (c.num > k.stockCount) {
                throw err("stock_count_not_enough");
            }
            items.add(c);
            to.add(a);
        }
        List<Object> ids = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Order o = new Order();
            o.id = s().nextId();
            s().fillOrder(o, s().sku(items.get(i).skuId), items.get(i).num, to.get(i), System.currentTimeMillis());
            o.shoppingCarId = items.get(i).id;
            r.user.orders.add(o);
            ids.add(map("id", o.id, "orderNo", o.orderNo));
        }
        return map("data", ids);
    }

    static Object pay(Req r, String[] v) {
        User u = r.user;
        if (!u.password.equals(v[0])) {
            throw err("user_password_error");
        }
        List<Order> orders = new ArrayList<>();
        Map<String, Integer> wanted = new HashMap<>();
        double total = 0;
        for (String id : ids(r)) {
            Order o = order(u, id);
            if (o.orderStatus == 2) {
                throw err("order_has_cancel");
            }
            if (o.orderStatus != 0) {
                throw err("order_status_error");
            }
            String sku = "" + o.productSkuId;
            wanted.put(sku, o.amount + (wanted.containsKey(sku) ? wanted.get(sku) : 0));
            if (wanted.get(sku) > s().sku(sku).stockCount) {
                throw err("stock_count_not_enough");
            }
            orders.add(o);
            total += o.actualPay;
        }
        if (total > u.balance) {
            throw err("balance_not_enough");
        }
        for (Order o : orders) {
            Sku k = s().sku("" + o.productSkuId);
            k.stockCount -= o.amount;
            s().productOf(k).sellCount += o.amount;
            o.orderStatus = 1;
            o.payTime = Store.fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
            u.cart.remove(cart(u, o.shoppingCarId));
            u.balance = round(u.balance - o.actualPay, 2);
            s().money(u, "商品支付 " + o.productName, 0, o.actualPay);
        }
        return map("desc", "success");
    }
}
