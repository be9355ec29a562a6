// Stand-in for the app's backend servers: accounts, tokens, captcha and SMS codes, the user's
// profile and money (bank card, withdrawal, recharge links that are never paid).
package backend;

import backend.Backend.Req;
import backend.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.empty;
import static backend.Backend.err;
import static backend.Backend.map;
import static backend.Backend.money;
import static backend.Backend.open;
import static backend.Backend.user;
import static backend.Backend.x;

class Account {
    static void routes() {
        open("/api/oauth/token", Account::login);
        open("/gain-price-server/oauth/token", Account::loginPrice);
        open("/api/getVerificationCodeImg", (r, v) -> {
            String code = String.format("%04d", s().rnd.nextInt(10000));
            s().captchas.put(r.p("token"), code);
            return Portal.captchaPng(code);
        });
        open("/api/registered/user/checkUserMobileExisting/{appId}/{phone}", (r, v) -> {
            s().checkCaptcha(r);
            if (s().byPhone(v[1]) != null) {
                throw err("user_already_exist");
            }
            Long t = s().smsTime.get(v[1]);
            if (t != null && System.currentTimeMillis() - t < 60000) {
                throw err("code_already_gen");
            }
            s().sendSms(v[1]);
            return map("desc", "success");
        });
        open("/api/registered/user/checkValidCode/{appId}/{phone}/{code}", (r, v) -> {
            s().checkSms(v[1], v[2]);
            return map("desc", "success");
        });
        open("/api/registered/user/{phone}/{password}/{appId}/{code}", Account::register);
        open("/api/sendVerifyCode/{phone}/{appId}", (r, v) -> {
            s().checkCaptcha(r);
            if (s().byPhone(v[0]) == null) {
                throw err("user_not_exist");
            }
            s().sendSms(v[0]);
            return map("desc", "success");
        });
        open("/api/doReset/{appId}/{phone}/{code}/{password}", (r, v) -> {
            User u = s().byPhone(v[1]);
            if (u == null) {
                throw err("user_not_exist");
            }
            s().checkSms(v[1], v[2]);
            checkPassword(v[3]);
            u.password = v[3];
            s().sms.remove(v[1]);
            return map("desc", "success");
        });
        user("/api/vpanuser/currentUser", (r, v) -> profile(r.user));
        user("/api/vpanuser/findUserAccountBalance", (r, v) -> profile(r.user));
        x("/api/vpanuser/updateUserInfo", (r, v) -> {
            String nick = r.p("nickName");
            if (empty(nick)) {
                throw err("parameter_error");
            }
            r.user.nickname = nick;
            if (!empty(r.p("userPhoto"))) {
                r.user.userPhoto = r.p("userPhoto");
            }
            return profile(r.user);
        });
        user("/api/usercard/findCardByUserid", (r, v) -> {
            if (r.user.card == null) {
                throw err("cannot find card");
            }
            return r.user.card;
        });
        open("/api/syscommon/banklist", (r, v) -> s().banks);
        open("/api/syscommon/provincelist", (r, v) -> regions("0"));
        open("/api/syscommon/cityOrArea/{parentId}", (r, v) -> regions(v[0]));
        x("/api/withdraw/sendMessage", (r, v) -> {
            Long t = s().smsTime.get(r.user.phone);
            if (t != null && System.currentTimeMillis() - t < 120000) {
                throw err("can_not_send_again");
            }
            s().sendSms(r.user.phone);
            return null;
        });
        x("/api/withdraw/create", Account::withdraw);
        user("/api/recharge/alipay/createQrCode/{amount}/{device}", (r, v) -> recharge(r.user, "alipay", v[0]));
        x("/api/recharge/wechat/createSdk/{amount}/{device}", (r, v) -> recharge(r.user, "wechat", v[0]));
        x("/api/vpanuser/unBindCard", (r, v) -> {
            User u = r.user;
            if (u.card == null) {
                throw err("cannot find card");
            }
            if (u.balance > 2) {
                throw err("balance_more_than_2");
            }
            for (Store.Position p : u.positions) {
                if (p.open()) {
                    throw err("exist_positions");
                }
            }
            if (u.frozen > 0) {
                throw err("exist_frozen_balance");
            }
            u.card = null;
            return null;
        });
        user("/api/inviteCode/findInviteCode", (r, v) -> r.user.inviteCode);
    }

    static Store s() {
        return Backend.store;
    }

    static Object login(Req r, String[] v) {
        checkClient(r);
        User u = s().byPhone(r.p("username"));
        if (u == null || !u.password.equals(r.p("password"))) {
            throw err("invalid_grant");
        }
        String token = UUID.randomUUID().toString();
        s().tokens.put(token, u);
        return map("access_token", token, "refresh_token", UUID.randomUUID().toString(), "expires_in", "3600",
                "token_type", "bearer", "scope", "app");
    }

    static Object loginPrice(Req r, String[] v) {
        checkClient(r);
        if (!s().priceUser.equals(r.p("username")) || !s().pricePassword.equals(r.p("password"))) {
            throw err("invalid_grant");
        }
        String token = UUID.randomUUID().toString();
        s().priceTokens.add(token);
        return map("access_token", token, "expires_in", "3600", "token_type", "bearer");
    }

    private static void checkClient(Req r) {
        if (!s().clientId.equals(r.p("client_id")) || !s().clientSecret.equals(r.p("client_secret"))
                || !"password".equals(r.p("grant_type"))) {
            throw err("invalid_client");
        }
    }

    private static void checkPassword(String password) {
        if (!password.matches("[A-Za-z0-9]{6,12}")) {
            throw err("user_password_error");
        }
    }

    static Object register(Req r, String[] v) {
        String phone = v[0], nickname = r.p("nickname"), sex = r.p("sex"), invite = r.p("inviteCode");
        if (empty(nickname) || empty(sex)) {
            throw err("invalid_parameters");
        }
        if (s().byPhone(phone) != null) {
            throw err("user_already_exist");
        }
        String code = s().sms.get(phone);
        if (code == null || !code.equals(v[3]) || System.currentTimeMillis() - s().smsTime.get(phone) > 600000L) {
            throw err("verifycode_invalid");
        }
        checkPassword(v[1]);
        if (nickname.length() > 20) {
            throw err("user_name_too_long");
        }
        User inviter = null;
        if (!empty(invite)) {
            for (User u : s().users) {
                if (u.inviteCode.equalsIgnoreCase(invite.trim())) {
                    inviter = u;
                }
            }
            if (inviter == null) {
                throw err("invite_user_not_exist");
            }
        }
        User u = new User();
        u.id = s().nextId();
        u.phone = phone;
        u.password = v[1];
        u.nickname = nickname;
        u.sex = sex;
        u.userPhoto = s().url("/img/avatar_" + u.id + ".png");
        u.orgName = inviter == null ? "" : inviter.orgName;
        u.userSource = r.p("channel");
        u.inviteCode = "YLG" + u.id;
        s().users.add(u);
        s().sms.remove(phone);
        return map("id", u.id);
    }

    /** UserBean with every value a String. */
    static Map<String, Object> profile(User u) {
        double pl = 0;
        for (Store.Position p : u.positions) {
            pl += p.open() ? 0 : p.profitOrLoss;
        }
        return map("id", u.id, "nickname", u.nickname, "userPhoto", u.userPhoto, "orgName", u.orgName,
                "sex", u.sex, "userSource", u.userSource, "mobile", u.phone, "totalMoney", money(u.balance),
                "frozenMoney", money(u.frozen), "accountIntegral", "" + u.points, "yingkuiMoney", money(pl));
    }

    private static List<Map<String, String>> regions(String parentId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : s().regions) {
            if (m.get("parentId").equals(parentId)) {
                out.add(m);
            }
        }
        return out;
    }

    static Object withdraw(Req r, String[] v) {
        User u = r.user;
        double amount = Backend.dec(r.p("amount"), "parameter_error");
        if (amount < 10) {
            throw err("amount_less_than_ten");
        }
        String code = s().sms.get(u.phone);
        if (code == null || !code.equals(r.p("verifyCode"))) {
            throw err("verifyCode_error");
        }
        if (!u.password.equals(r.p("pwd"))) {
            throw err("pwd_error");
        }
        if (amount > u.balance) {
            throw err("balance_not_enough");
        }
        if (u.card == null) {
            if (empty(r.p("cardno")) || empty(r.p("cardusername"))) {
                throw err("parameter_error");
            }
            Store.Card c = new Store.Card();
            c.bankNo = r.p("cardno").trim();
            c.cardUserName = r.p("cardusername").trim();
            c.bankName = r.p("bankname");
            c.province = r.p("province");
            c.city = r.p("city");
            c.branchName = r.p("branchname");
            u.card = c;
        }
        u.balance = Backend.round(u.balance - amount, 2);
        u.frozen = Backend.round(u.frozen + amount, 2);
        s().sms.remove(u.phone);
        s().money(u, "提现", 0, amount);
        return map("amount", money(amount));
    }

    /** Records a recharge request and answers the link of its QR image; nothing ever marks it paid. */
    static Object recharge(User u, String channel, String amountText) {
        double amount = Backend.dec(amountText, "parameter_error");
        if (amount < 10) {
            throw err("amount_less_than_ten");
        }
        String id = s().nextId();
        s().recharges.put(id, channel + ":" + u.phone + ":" + money(amount));
        return map("payUrl", s().base + "/qr/" + id + ".png");
    }
}
