package pelvovex.com.ylg.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.ExchangeRatePrice;
import pelvovex.com.ylg.bean.FocusGoodsBean;
import pelvovex.com.ylg.bean.MarketCarGoodsBean;
import pelvovex.com.ylg.bean.RMBRate;
import pelvovex.com.ylg.bean.RecommandGoodsBean;
import pelvovex.com.ylg.bean.UserBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.VolleyTaskError;

/**
 * Converts goods prices to RMB, resolves country names, refreshes the current user's balances and
 * makes blocking HTTP calls. A price lookup goes from the sku's exchangeRateId to an RMBRate by
 * id, then from that rate's code to a quote by productContract. Both lists are read from the
 * database on every call.
 */
public class XMGTools {

    /**
     * 商品人民币价格 = 第一个规格的售价 × 该币种最新汇率（没有报价时按售价）
     */
    public static double getGoodsPrice(Context context, RecommandGoodsBean goods) {
        if (goods.getSkus() == null || goods.getSkus().isEmpty()) {
            // With no skus the price is 0 rather than an exception.
            return 0;
        }
        // Only the first sku counts. A sellPrice of 10 with a latest quote of 6.5 gives 65; with
        // no quote it gives 10.
        return goods.getSkus().get(0).getSellPrice() * getRate(goods.getSkus().get(0).getExchangeRateId());
    }

    public static double getMarketGoodsPrice(Context context, MarketCarGoodsBean goods) {
        return goods.getProudctSku().getSellPrice() * getRate(goods.getProudctSku().getExchangeRateId());
    }

    public static double getMyFocusGoodsPrice(FocusGoodsBean goods) {
        return goods.getProudctSku().getSellPrice() * getRate(goods.getProudctSku().getExchangeRateId());
    }

    public static String getGoodsCountry(RecommandGoodsBean goods) {
        if (goods.getSkus() != null && !goods.getSkus().isEmpty()) {
            // Follows the same first-sku rule as getGoodsPrice. No skus or no matching currency
            // gives "".
            RMBRate rate = findRate(goods.getSkus().get(0).getExchangeRateId(), null);
            if (rate != null) {
                return rate.getCountry();
            }
        }
        return "";
    }

    /**
     * 按币种代码（如 USD）取国家名
     */
    public static String getGoodsCountry(String code) {
        RMBRate rate = findRate(null, code);
        return rate != null ? rate.getCountry() : "";
    }

    private static double getRate(String exchangeRateId) {
        RMBRate rate = findRate(exchangeRateId, null);
        if (rate != null) {
            // Takes the first quote whose productContract equals the currency code.
            List<ExchangeRatePrice> priceList = BaseApp.getInstance().getDb().selectPriceList();
            for (ExchangeRatePrice price : priceList) {
                if (rate.getAbbreviate().equals(price.getProductContract())) {
                    return price.getLatestPrice();
                }
            }
        }
        // An unknown currency or a missing quote leaves the price unconverted.
        return 1;
    }

    private static RMBRate findRate(String id, String abbreviate) {
        List<RMBRate> rmbList = BaseApp.getInstance().getDb().selectRmbList();
        for (RMBRate rate : rmbList) {
            // Matches on either key and the first entry wins. With both keys null nothing matches
            // and null is returned.
            if ((id != null && id.equals(rate.getId())) || (abbreviate != null && abbreviate.equals(rate.getAbbreviate()))) {
                return rate;
            }
        }
        return null;
    }

    /**
     * 查询余额和冻结金额，写入当前用户
     */
    public static void getUserMoney(Context context) {
        // Reads the token from the config key user_access_token, or "" when it is absent.
        String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        BaseApi.findUserAccountBalance(context, access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                // The reply must be a JSON object. Otherwise the JSONException goes back to the
                // caller, which in VolleyTask logs it.
                JSONObject object = new JSONObject(result.toString());
                // Only the in-memory user is updated. With no current user the reply is dropped,
                // and a failed request changes nothing.
                UserBean user = BaseApp.getInstance().getCurrentUser();
                if (user != null) {
                    user.setTotalMoney(object.optString("totalMoney"));
                    user.setFrozenMoney(object.optString("frozenMoney"));
                }
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
            }
        });
    }

    /**
     * These wrappers all call request. The POST wrappers send jsonParam as the body; the GET ones
     * send none.
     */
    public static String updateUserInfo(String url, String jsonParam) {
        return request("POST", url, jsonParam);
    }

    public static String getMessgeCode(String url) {
        return request("GET", url, null);
    }

    public static String outMoney(String url, String jsonParam) {
        return request("POST", url, jsonParam);
    }

    public static String weixinPay(String url) {
        return request("GET", url, null);
    }

    public static String unbindCard(String url) {
        return request("GET", url, null);
    }

    /**
     * 阻塞请求（在子线程调用），返回原始响应体；网络失败时返回 {"state":"500","desc":"network_error"}
     */
    private static String request(String method, String url, String jsonParam) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Only a non-null body sets the JSON content type and enables output.
            if (jsonParam != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(jsonParam.getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or above reads the error stream, so server error JSON also comes
            // back as the body. A null stream gives "".
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while (in != null && (len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            L.e("请求失败：" + url + " " + e.getMessage());
            // Matches the shape of server errors, so callers parse a single format. A failure
            // while reading the body also ends here.
            return "{\"state\":\"500\",\"desc\":\"network_error\"}";
        } finally {
            if (connection != null) {
                // Releases the connection on every path.
                connection.disconnect();
            }
        }
    }
}
