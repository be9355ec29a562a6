/*
 * Builds and sends the app's HTTP calls to its backend. Each static method turns its arguments
 * into a URL, and sometimes a body, and returns nothing; results reach the caller only through the
 * IRequestCallBack it passes in. Calls with no body or with form fields go through a VolleyTask.
 * That task is created from a RequestType constant or an assembled URL and then started with
 * initGET or initPOST. Calls that need a JSON body serialise a JSONObject or JSONArray to a string
 * and hand it to HttpHelper.postJSONObject. Tokens, page numbers and ids mostly travel in the path
 * or query, built by plain string concatenation, and the only shared state is the static task
 * field.
 */
package pelvovex.com.ylg.net;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.AddressBean;
import pelvovex.com.ylg.bean.MarketCarGoodsBean;
import pelvovex.com.ylg.bean.OrderGoodsBean;
import pelvovex.com.ylg.utils.helper.HttpHelper;

public class BaseApi {
    private static final String TAG = BaseApi.class.getSimpleName();
    /**
     * Holds the VolleyTask made by the most recent VolleyTask-based call. Every such method
     * replaces it before starting its request, and nothing in this class reads it back afterwards.
     */
    private static VolleyTask task;

    public static void login(Context context, String userName, String passWord, IRequestCallBack listen) {
        // Sends the login as form fields in the OAuth 2 password-grant shape: a fixed client_id
        // and client_secret, grant_type password, the app id from RequestType, and the caller's
        // username and password.
        task = new VolleyTask(RequestType.LOGIN, context);
        Map<String, String> params = new HashMap<>();
        params.put("client_id", "app");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        params.put("grant_type", "password");
        params.put("appId", RequestType.jys_appid);
        params.put("username", userName);
        params.put("password", passWord);
        task.initPOST(params, true, listen);
    }

    public static void getHotGoods(final Context context, final IRequestCallBack listen) {
        // A parameter-less GET: the endpoint constant is the whole URL and the empty map adds
        // nothing. welComeImage, indexImage, getGlobalGoods and the other constant-only fetches
        // below follow the same pattern.
        task = new VolleyTask(RequestType.GET_RECOMMAND_INDEX_RECOMMAND, context);
        Map<String, String> params = new HashMap<>();

        task.initGET(params, true, listen);
    }

    /**
     * 登录价格服务器
     *
     * @param context
     * @param listen
     */
    public static void loginPrice(Context context, IRequestCallBack listen) {
        // Uses the same password-grant form as login, with two differences. The credentials are
        // the fixed price_user_name and price_password from RequestType rather than caller input,
        // and no appId field is sent.
        task = new VolleyTask(RequestType.LOGIN_PRICE, context);
        Map<String, String> params = new HashMap<>();
        params.put("client_id", "app");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        params.put("grant_type", "password");
        params.put("username", RequestType.price_user_name);
        params.put("password", RequestType.price_password);
        task.initPOST(params, true, listen);
    }

    public static void welComeImage(Context context, IRequestCallBack listen) {
        task = new VolleyTask(RequestType.WELCOME_IMAGE, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    public static void indexImage(Context context, IRequestCallBack listen) {
        task = new VolleyTask(RequestType.INDEX_IMAGE, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    public static void checkUserMobileExisting(Context context, String token, String resultCode, String phone, IRequestCallBack listen) {
        // The path is the constant, the app id and the phone, and the caller's token and
        // resultCode are appended as query parameters. For example, phone 12345 gives
        // .../<appid>/12345?token=...&resultCode=.... None of these values is encoded, so they
        // must already be URL-safe.
        String url = RequestType.CHECK_USER_MOBILE_EXISTING + "/" + RequestType.jys_appid + "/" + phone;
        url += "?token=" + token + "&resultCode=" + resultCode;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    public static void checkValidCode(Context context, String mobile, String code, IRequestCallBack listen) {
        // Both mobile and code follow the app id as separate path segments. Nothing is encoded, so
        // a code containing '/' would produce an extra segment.
        String url = RequestType.CHECK_VALID_CODE + "/" + RequestType.jys_appid + "/" + mobile + "/" + code;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 注册
     *
     * @param context
     * @param mobile
     * @param tradePassword
     * @param code
     * @param nickname
     * @param sex
     * @param listen
     */
    public static void registerUser(Context context, String mobile, String tradePassword, String code, String nickname, String sex, IRequestCallBack listen) {
        // Only the trade password passes through Uri.encode, so characters such as '/' or '?'
        // become percent escapes and stay inside one path segment; for example, 'a/b' becomes
        // 'a%2Fb'. Mobile and code are inserted as given, while nickname, sex and a fixed channel
        // value travel as POST form fields.
        String url = RequestType.REGISTER_USER + "/" + mobile + "/" + Uri.encode(tradePassword) + "/" + RequestType.jys_appid + "/" + code;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        params.put("sex", sex);
        params.put("channel", "yilugou");
        task.initPOST(params, true, listen);
    }

    public static void registerUserByInvated(Context context, String mobile, String tradePassword, String code, String nickname, String sex,
                                             String invatedCode, IRequestCallBack listen) {
        // Builds exactly the same URL and form fields as registerUser; only the optional invite
        // code differs.
        String url = RequestType.REGISTER_USER + "/" + mobile + "/" + Uri.encode(tradePassword) + "/" + RequestType.jys_appid + "/" + code;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        params.put("sex", sex);
        params.put("channel", "yilugou");
        // The invite code is sent only when it is non-null and contains no '('. For example, null
        // or '(optional)' leaves the inviteCode field out entirely, while 'AB12' is added.
        if (invatedCode != null && !invatedCode.contains("(")) {
            params.put("inviteCode", invatedCode);
        }
        task.initPOST(params, true, listen);
    }


    public static void sendVerifyCode(Context context, String token, String resultCode, String phone, IRequestCallBack listen) {
        // The segment order here is phone, then app id, which is the reverse of
        // checkUserMobileExisting. The same token and resultCode pair is then appended as query
        // parameters.
        String url = RequestType.SEND_VERIFY_CODE + "/" + phone + "/" + RequestType.jys_appid;
        url += "?token=" + token + "&resultCode=" + resultCode;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    public static void doReset(Context context, String mobile, String verifyCode, String newPassword, IRequestCallBack listen) {
        // The whole reset rides in the GET path as app id, mobile, verify code and new password.
        // Of these, only the password is percent-encoded by Uri.encode.
        String url = RequestType.DO_RESET + "/" + RequestType.jys_appid + "/" + mobile + "/" + verifyCode + "/" + Uri.encode(newPassword);
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    public static void getHeaderUrl(Context context, String logoStr, IRequestCallBack listen) {
        // Posts the caller's string unchanged as the base64 form field, so any encoding of the
        // image must already have been done by the caller.
        task = new VolleyTask(RequestType.CREATE_IMG, context);
        Map<String, String> params = new HashMap<>();
        params.put("base64", logoStr);
        task.initPOST(params, true, listen);
    }

    /**
     * 获取消息列表
     *
     * @param context
     * @param pageno
     * @param listen
     */
    public static void getNoReadMessageList(Context context, int pageno, IRequestCallBack listen) {
        // The page number is the only query parameter, appended as decimal text; for example, 2
        // gives ?page=2.
        String url = RequestType.GET_GETUI_LIST + "?page=" + pageno;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 获取积分商城商品列表
     */
    public static void getIntegralGiftList(Context context, int pageno, String token, IRequestCallBack listen) {
        // The page number and a fixed page size of 20 are appended straight after the constant
        // with no leading '/'. The constant must therefore end where the page number belongs: page
        // 3 yields GET_INTEGRAL_GIFTS + '3/20?access_token=' + token.
        String url = RequestType.GET_INTEGRAL_GIFTS + pageno + "/" + 20 + "?access_token=" + token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 获取积分商城商品分类
     */
    public static void getIntegralLevelList(Context context, String token, IRequestCallBack listen) {
        // Sent as a POST with an empty form map. The token is the only input and travels in the
        // query string.
        String url = RequestType.GET_INTEGRAL_LEVEL_LIST + "?access_token=" + token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);
    }

    /**
     * 获取积分商城开关状态
     */
    public static void getIntegralMallStatus(Context context, IRequestCallBack listen) {
        // Needs no token: the constant is used unchanged as the URL and posted with no fields.
        String url = RequestType.INTEGRAL_MALL_OPEN_STATUS;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);
    }

    /**
     * 获取积分签到
     *
     * @param token
     * @param listen
     */
    public static void listUserSignReocrd(Context context, String token, IRequestCallBack listen) {
        // Like userSignIn below, this posts an empty form with the token in the query. Only the
        // RequestType constant distinguishes reading the sign records from performing a sign-in.
        String url = RequestType.GET_SIGN_DAYS + "?access_token=" + token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);
    }

    /**
     * 签到
     *
     * @param token
     * @param listen
     */
    public static void userSignIn(Context context, String token, IRequestCallBack listen) {
        String url = RequestType.REQUEST_TO_SIGN_IN + "?access_token=" + token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);
    }

    /**
     * 签到记录列表
     *
     * @param context
     * @param token
     * @param type
     * @param pageno
     * @param date
     * @param listen
     */
    public static void listUserSignReocrdDetail(Context context, String token, int type, int pageno, String date, IRequestCallBack listen) {
        // type and pageno become two path segments joined by '/', and date goes into the query
        // unencoded. For example, type 1 and page 2 give GET_SIGN_RECORD_DETAIL +
        // '1/2?access_token=...&date=' + date.
        String url = RequestType.GET_SIGN_RECORD_DETAIL + type + "/" + pageno + "?access_token=" + token + "&date=" + date;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }


    public static void findCardByUserid(Context context, String token, IRequestCallBack listen) {
        // No user id is sent; the token in the query of this GET is the only caller value that
        // reaches the server.
        String url = RequestType.FIND_CARD_BY_USERID + "?access_token=" + token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 获取国际商品
     *
     * @param context
     * @param listen
     */
    public static void getGlobalGoods(Context context, IRequestCallBack listen) {
        task = new VolleyTask(RequestType.GET_RECOMMAND_INDEX_GLOBAL, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     *
     * 获取银行列表
     *
     */
    public static void banklist(Context context, IRequestCallBack listen){
        // The bank, province and city/area lookups take no token. Among them, only cityOrArea adds
        // an input.
        String url = RequestType.BANK_LIST;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }
    public static void provincelist(Context context, IRequestCallBack listen){
        String url = RequestType.PROVINCE_LIST;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    public static void cityOrArea(Context context, String areaParentId, IRequestCallBack listen){
        // areaParentId is appended with no separator and inserted as given, so any '/' before it
        // must come from the constant.
        String url = RequestType.CITY_OR_ARES + areaParentId;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    public static void createQrCode(Context context, String memberId,String access_token, IRequestCallBack listen){
        // The path ends in a fixed 'android' segment after the member id. For example, memberId 42
        // gives CREATE_QR_CODE + '/42/android?access_token=' + token, sent as a POST with no form
        // fields.
        String url = RequestType.CREATE_QR_CODE + "/" + memberId + "/android?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);
    }

    /**
     * 我的所有订单
     * @param context
     * @param pageNo
     * @param status
     * @param access_token
     * @param listen
     */
    public static void getAllTypeOrder(Context context, int pageNo, int status, String access_token, IRequestCallBack listen){
        // pageNo and status are ints rendered as decimal path segments. For example, page 1 with
        // status 0 produces GET_MY_ALL_TYPE_ORDER + '1/0?access_token=' + token.
        String url = RequestType.GET_MY_ALL_TYPE_ORDER + pageNo + "/" + status + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);

    }

    /**
     *查看订单详情
     * @param context
     * @param orderTicketNo
     * @param access_token
     * @param listen
     */
    public static void checkOrder(Context context, String orderTicketNo, String access_token, IRequestCallBack listen){
        // checkOrder, confirmReceive and cancelOrder share one shape: the ticket number appended
        // to the constant, the token in the query, and an empty POST. Which action runs therefore
        // depends only on the RequestType constant.
        String url = RequestType.CHECK_ORDER + orderTicketNo + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);
    }

    /**
     * 确认收货
     *  @param context
     * @param orderTicketNo
     * @param access_token
     * @param listen
     */
    public static void confirmReceive(Context context, String orderTicketNo, String access_token, IRequestCallBack listen){
        String url = RequestType.CONFIRM_ORDER + orderTicketNo + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);
    }

    /**
     * 取消订单
     * @param context
     * @param orderTicketNo
     * @param access_token
     * @param listen
     */
    public static void cancelOrder(Context context, String orderTicketNo, String access_token, IRequestCallBack listen){
        String url = RequestType.CANCEL_ORDER + orderTicketNo + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);
    }

    /**
     * 优惠券
     * @param context
     * @param access_token
     * @param pageno
     * @param pagesize
     * @param listen
     */
    public static void winnerTicketNew(Context context, String access_token, int pageno, String pagesize, String type, IRequestCallBack listen){
        // The type argument is sent under the query name state, and pagesize is a String while
        // pageno is an int. For example, page 1, size '10' and type '0' give
        // ?access_token=...&pageno=1&pagesize=10&state=0.
        String url = RequestType.WINNER_TICKET_NEW;
        url = url + "?access_token=" + access_token + "&pageno=" + pageno +
                "&pagesize=" + pagesize + "&state=" + type;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 获取首页商品
     * @param context
     * @param pageno
     * @param listen
     */
    public static void getHomeGoods(Context context, int pageno, IRequestCallBack listen){
        // Shares GET_HOME_GOODS with getAllGoods. This variant sends only the page number, with no
        // sort or exchange-rate parameters.
        String url = RequestType.GET_HOME_GOODS + "?pageno=" + pageno;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }
    /**
     * 查询物流
     * @param context
     * @param expcode
     * @param outerId
     * @param access_token
     * @param listen
     */
    public static void checkLogistics(Context context, String expcode, String outerId, String access_token, IRequestCallBack listen){
        // The express code and outer id form two path segments. For example, expcode 'X1' and
        // outerId '123' give TRACK_ORDER + 'X1/123?access_token=' + token.
        String url = RequestType.TRACK_ORDER + expcode + "/" + outerId + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 全国商品
     * @param context
     * @param pageno
     * @param sort
     * @param exchangeRateId
     * @param listen
     *
     */
    public static void getAllGoods(Context context, int pageno ,String sort ,String exchangeRateId, IRequestCallBack listen){
        // The sort value is sent under the plural name sorts. Java string concatenation turns a
        // null sort or exchangeRateId into the text 'null' in the query.
        String url = RequestType.GET_HOME_GOODS + "?pageno=" + pageno + "&sorts=" + sort + "&exchangeRateId=" + exchangeRateId;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 获取用户信息
     * @param access_token
     * @param listen
     */
    public static void currentUser(Context context,String access_token, IRequestCallBack listen ){
        // The profile request carries only the token, in the query of a GET.
        String url = RequestType.CURRENT_USER + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 商品分类
     * @param context
     * @param listen
     */
    public static void getGoodsArea(Context context, IRequestCallBack listen) {
        task = new VolleyTask(RequestType.GET_RECOMMAND_INDEX_GOODS, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 获取购物车后推荐商品
     *
     * @param context
     * @param listen
     */
    public static void getCarRecommendGoods(Context context, IRequestCallBack listen) {
        // Another constant-only GET. Like every method here, it delivers its outcome through the
        // callback, never as a return value.
        task = new VolleyTask(RequestType.GET_RECOMMAND_CAR_RECOMMAND, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 获取购物车列表
     *
     * @param context
     * @param listen
     * @param access_token
     */
    public static void getMarketCarGoods(Context context, IRequestCallBack listen, String access_token) {
        // Here the callback comes before the token in the parameter list, as it also does in
        // getGoodsDetailById and getAddressList, so positional callers must keep that order.
        String url = RequestType.GET_MARKET_CAR_LIST + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 获取商品详情
     *
     * @param listen
     * @param productId
     */
    public static void getGoodsDetailById(Context context, IRequestCallBack listen, int productId) {
        // productId is an int appended as decimal text with no separator; for example, 57 gives
        // GET_GOODS_DETAIL_BY_ID + '57'. No token is sent.
        String url = RequestType.GET_GOODS_DETAIL_BY_ID + productId;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 获取收货地址列表
     *
     * @param context
     * @param listen
     * @param access_token
     */
    public static void getAddressList(Context context, IRequestCallBack listen, String access_token) {
        String url = RequestType.GET_ADDRESS_LIST + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 添加商品收藏
     *
     * @param listen
     * @param access_token
     * @param productId
     * @param productSkuId
     */
    public static void addProductFavourite(IRequestCallBack listen, String access_token, String productId, String productSkuId) {
        // The token goes both into the query string and into the JSON body. The object is then
        // serialised to a string before HttpHelper posts it.
        String url = RequestType.ADD_PRODUCT_FAVOURITE + "?access_token=" + access_token;
        JSONObject params = new JSONObject();
        try {
            params.put("access_token", access_token);
            params.put("productId", productId);
            params.put("productSkuId", productSkuId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String requestBody = params.toString();
        HttpHelper.postJSONObject(Request.Method.POST, url, requestBody, listen);
    }

    /**
     * 删除收货地址
     *
     * @param listen
     * @param access_token
     * @param id
     */
    public static void deleteAddress(IRequestCallBack listen, String access_token, String id) {
        String url = RequestType.DELETE_ADDRESS + "?access_token=" + access_token;
        JSONObject params = new JSONObject();
        try {
            // The body is a single object holding only the address id, for example {"id":"5"}.
            params.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = params.toString();
        HttpHelper.postJSONObject(Request.Method.POST, url, requestBody, listen);
    }

    /**
     * 删除购物车商品
     *
     * @param listen
     * @param access_token
     * @param id
     */
    public static void deleteCartGoods(IRequestCallBack listen, String access_token, String id) {
        String url = RequestType.DELETE_SHOPPING_CART + "?access_token=" + access_token;
        JSONObject params = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            params.put("id", id);
            // Even a single cart item is wrapped in an array, so the body is [{"id":"5"}] rather
            // than a bare object. This is the same array form that makeOrder uses for several
            // items.
            array.put(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = array.toString();
        HttpHelper.postJSONObject(Request.Method.POST, url, requestBody, listen);
    }

    /**
     * 从购物车提交订单
     *
     * @param listen
     * @param access_token
     * @param carList
     */
    public static void makeOrder(IRequestCallBack listen, String access_token, List<MarketCarGoodsBean> carList) {
        String url = RequestType.MAKE_ORDER_FROME_CART + "?access_token=" + access_token;
        JSONArray array = new JSONArray();
        try {
            // One {"id":...} object is added per cart bean, in list order. An empty list still
            // posts the body [], and a null list throws a NullPointerException that the
            // JSONException catch does not cover.
            for (MarketCarGoodsBean bean : carList) {
                JSONObject params = new JSONObject();
                params.put("id", bean.getId());
                array.put(params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = array.toString();
        HttpHelper.postJSONObject(Request.Method.POST, url, requestBody, listen);
    }

    /**
     * 支付订单
     *
     * @param listen
     * @param tradePassword
     * @param access_token
     * @param orderNoList
     */
    public static void payForOrder(IRequestCallBack listen, String tradePassword, String access_token, List<String> orderNoList) {
        // The trade password is percent-encoded into the path before the query, and each order
        // number becomes an id entry. Two orders 'A1' and 'B2' give [{"id":"A1"},{"id":"B2"}].
        String url = RequestType.PAR_FOR_ORDER + Uri.encode(tradePassword) + "?access_token=" + access_token;
        JSONArray array = new JSONArray();
        try {
            for (String orderNo : orderNoList) {
                JSONObject params = new JSONObject();
                params.put("id", orderNo);
                array.put(params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = array.toString();
        HttpHelper.postJSONObject(Request.Method.POST, url, requestBody, listen);
    }

    /**
     * 提交购买订单
     *
     * @param listen
     * @param access_token
     * @param mGoodsList
     * @param mAddressBean
     */
    public static void createOrder(IRequestCallBack listen, String access_token, List<OrderGoodsBean> mGoodsList,
                                   AddressBean mAddressBean) {
        String url = RequestType.CREATE_ORDER + "?access_token=" + access_token;
        JSONArray array = new JSONArray();
        try {
            // Every goods entry repeats the full delivery address next to its shopping-cart id, so
            // two items produce two objects with identical address fields. If the list is
            // non-empty, a null address bean throws a NullPointerException on the first item.
            for (OrderGoodsBean goodsBean : mGoodsList) {
                JSONObject params = new JSONObject();
                params.put("id", goodsBean.getShoppingCarId());
                params.put("mobile", mAddressBean.getMobile());
                params.put("userName", mAddressBean.getName());
                params.put("province", mAddressBean.getProvince());
                params.put("city", mAddressBean.getCity());
                params.put("county", mAddressBean.getCounty());
                params.put("address", mAddressBean.getAddress());
                params.put("identityCard", mAddressBean.getIdentityCard());
                array.put(params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = array.toString();
        HttpHelper.postJSONObject(Request.Method.POST, url, requestBody, listen);
    }

    /**
     * 取消商品收藏
     *
     * @param listen
     * @param access_token
     * @param productId
     * @param productSkuId
     */
    public static void cancelProductFavourite(IRequestCallBack listen, String access_token, String productId, String productSkuId) {
        // Unlike addProductFavourite, the ids go in the path and the body is null, so nothing is
        // serialised.
        String url = RequestType.CANCEL_PRODUCT_FAVOURITE + productId + "/" + productSkuId + "?access_token=" + access_token;
        HttpHelper.postJSONObject(Request.Method.POST, url, null, listen);
    }

    /**
     * 获取商品是否收藏方法
     *
     * @param listen
     * @param access_token
     * @param productId
     * @param productSkuId
     */
    public static void getProductFavouriteStatus(IRequestCallBack listen, String access_token, String productId, String productSkuId) {
        String url = RequestType.GET_PRODUCT_FAVOURITE_STATUS + productId + "/" + productSkuId + "?access_token=" + access_token;
        // Uses the same postJSONObject entry point but with Request.Method.GET and a null body, so
        // the method argument, not the helper's name, decides the HTTP verb.
        HttpHelper.postJSONObject(Request.Method.GET, url, null, listen);
    }

    public static void getAddressDefault(Context context, IRequestCallBack listen, String access_token) {
        // A token-only GET with the same shape as getAddressList.
        String url = RequestType.GET_ADDRESS_DEFAULT + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    public static void AddCar(Context context, String access_token, String productId, String productSkuId, String num, IRequestCallBack listen) {
        String url = RequestType.ADD_CAR + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        // The request goes out through HttpHelper with a JSON body of productId, productSkuId and
        // num. The quantity is passed as a string.
        JSONObject params = new JSONObject();
        try {
            params.put("productId", productId);
            params.put("productSkuId", productSkuId);
            params.put("num", num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String requestBody = params.toString();
        HttpHelper.postJSONObject(Request.Method.POST, url, requestBody, listen);
    }

    /**
     * 收藏夹
     *
     * @param context
     * @param listen
     * @param pageNo
     * @param orderType
     * @param access_token
     */
    public static void getproductFavouriteList(Context context, IRequestCallBack listen, int pageNo, String orderType, String access_token) {
        // pageNo and orderType become path segments in that order. For example, page 2 with
        // orderType '1' gives GET_PRODUCT_FAVOURITE_LIST + '2/1?access_token=' + token.
        String url = RequestType.GET_PRODUCT_FAVOURITE_LIST + pageNo + "/" + orderType + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 添加地址
     *
     * @param listen
     * @param access_token
     * @param addressBean
     */
    public static void addAddress(IRequestCallBack listen, String access_token, AddressBean addressBean) {
        String url = RequestType.ADD_ADDRESS + "?access_token=" + access_token;
        // Sends every address field from the bean except id. editAddress below differs only by
        // also sending the bean's id and by catching just JSONException.
        JSONObject params = new JSONObject();
        try {
            params.put("province", addressBean.getProvince());
            params.put("city", addressBean.getCity());
            params.put("county", addressBean.getCounty());
            params.put("address", addressBean.getAddress());
            params.put("mobile", addressBean.getMobile());
            params.put("isDefault", addressBean.getIsDefault());
            params.put("name", addressBean.getName());
            params.put("identityCard", addressBean.getIdentityCard());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String requestBody = params.toString();
        HttpHelper.postJSONObject(Request.Method.POST, url, requestBody, listen);
    }

    /**
     * 修改地址
     *
     * @param listen
     * @param access_token
     * @param addressBean
     */
    public static void editAddress(IRequestCallBack listen, String access_token, AddressBean addressBean) {
        String url = RequestType.EDIT_ADDRESS + "?access_token=" + access_token;
        JSONObject params = new JSONObject();
        try {
            params.put("id", addressBean.getId());
            params.put("province", addressBean.getProvince());
            params.put("city", addressBean.getCity());
            params.put("county", addressBean.getCounty());
            params.put("address", addressBean.getAddress());
            params.put("mobile", addressBean.getMobile());
            params.put("isDefault", addressBean.getIsDefault());
            params.put("name", addressBean.getName());
            params.put("identityCard", addressBean.getIdentityCard());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = params.toString();
        HttpHelper.postJSONObject(Request.Method.POST, url, requestBody, listen);
    }


    /**
     * 获取用户余额和冻结金额
     *
     * @param context
     * @param access_token
     * @param listen
     */
    public static void findUserAccountBalance(Context context, String access_token, IRequestCallBack listen) {

        String url = RequestType.FIND_USER_ACCOUNT_BALANCE + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<String, String>();
        // The token is already in the URL and is also put in the params map. This is the only GET
        // in the class whose map is not empty.
        params.put("access_token", access_token);
        task.initGET(params, true, listen);

    }


    /**
     * 发起兑换请求
     *
     * @param context
     * @param giftId
     * @param access_token
     * @param listen
     */
    public static void doRequestTOExchange(Context context, String giftId, String access_token, IRequestCallBack listen) {

        // giftId is appended directly to the constant, and the exchange is triggered with an empty
        // POST.
        String url = RequestType.DO_REQUEST_EXCHANGE + giftId + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<String, String>();
        task.initPOST(params, true, listen);

    }


    /**
     * 获取兑换记录列表
     *
     * @param context
     * @param access_token
     * @param listen
     */
    public static void findIntegralExchangeRecordList(Context context, String pageno, String access_token, IRequestCallBack listen) {

        // pageno is a String here and is appended as given, unlike the int page numbers of most
        // list calls.
        String url = RequestType.GET_EXCHANGE_HISTORY_LIST + pageno + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<String, String>();
        task.initPOST(params, true, listen);

    }


    /**
     * 获取顶部滚动消息
     *
     * @param context
     * @param listen
     */
    public static void getTopImgList(Context context, IRequestCallBack listen) {
        String url = RequestType.GET_TOP_IMG_LIST;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 获取人民币汇率
     *
     * @param context
     * @param listen
     */
    public static void getRmbRate(Context context, IRequestCallBack listen) {
        // No token is sent for this rate, whereas getExchangeRate below needs one.
        String url = RequestType.GET_RMB_RATE;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 获取汇率
     *
     * @param context
     * @param listen
     */
    public static void getExchangeRate(Context context, IRequestCallBack listen) {

        // The token is read from the app's config store under price_access_token instead of being
        // passed in, so one must have been stored under that key before this call. loginPrice is
        // the method here that logs in to the price server, but this method does not call it.
        String access_token = BaseApp.getInstance().getConfigKit().getString("price_access_token");
        String url = RequestType.GET_EXCHANGE_RATE + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);
    }

    /**
     * 获取K线图
     *
     * @param context
     * @param product
     * @param listen
     */
    public static void kliner(Context context, String product, String type, IRequestCallBack listen) {
        // number is fixed at 100, and only type and product vary. For example, type '1' and
        // product 'X' give ?type=1&product=X&number=100.
        String url = RequestType.K_LINER + "?type=" + type + "&product=" + product + "&number=100";
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);
    }


    /**
     * 订单创建
     *
     * @param context
     * @param type
     * @param productSkuId    商品ID
     * @param token
     * @param targetProfit    止盈价格
     * @param stopLoss        止损价格
     * @param useVoucherTicket
     * @param listen
     */
    public static void orderCreate(Context context, String type, String productSkuId, String token, float targetProfit, float stopLoss,
                                   String useVoucherTicket, String useDeductionRatio,
                                   IRequestCallBack listen) {

        // The type argument is appended to the path, and everything else goes into the query. The
        // float limits become text via Float.toString, so 12.5f becomes 12.5 and 1.2345678E7f
        // becomes 1.2345678E7. useDeductionRatio is sent under the name tickets.
        String url = RequestType.ORDER_CREATE + type;
        url += "?productSkuId=" + productSkuId + "&targetProfit=" + targetProfit + "&stopLoss="
                + stopLoss + "&useVoucherTicket=" + useVoucherTicket + "&access_token=" + token
                + "&tickets=" + useDeductionRatio;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);

    }

    /**
     * 全部订单
     *
     * @param context
     * @param token
     * @param listen
     */
    public static void getAllOrder(Context context, String token, IRequestCallBack listen) {

        String url = RequestType.GET_ALL_ORDER + "?access_token=" + token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);
    }

    /**
     * 一键平仓
     *
     * @param context
     * @param token
     * @param listen
     */
    public static void liquidateAll(Context context, String token, IRequestCallBack listen) {
        // Acts without naming any order, using only the token. liquidate below targets a single
        // order by appending orderId to its constant.
        String url = RequestType.LIQUIDATE_ALL + "?access_token=" + token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);

    }

    /**
     * 平仓
     *
     * @param context
     * @param token
     * @param listen
     */
    public static void liquidate(Context context, String orderId, String token, IRequestCallBack listen) {
        String url = RequestType.LIQUIDATE + orderId;
        url += "?access_token=" + token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);

    }


    /**
     * 获得订单详情
     *
     * @param context
     * @param orderId
     * @param token
     * @param listen
     */
    public static void getOrderDetial(Context context, String orderId, String token, IRequestCallBack listen) {
        // The same pattern as liquidate: the order id is the path tail and the token the only
        // query parameter.
        String url = RequestType.GET_ORDER_DETIAL + orderId;
        url += "?access_token=" + token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);

    }


    /**
     * 设置停盈停损
     *
     * @param context
     * @param orderId
     * @param token
     * @param targetProfit
     * @param stopLoss
     * @param listen
     */
    public static void setPriceLimit(Context context, String orderId, String token, float targetProfit, float stopLoss, IRequestCallBack listen) {
        String url = RequestType.SET_PRICE_LIMIT + orderId;
        // Both limits are floats rendered by Float.toString, as in orderCreate; for example, 10.0f
        // gives targetProfit=10.0 rather than 10.
        url += "?access_token=" + token + "&targetProfit=" + targetProfit + "&stopLoss=" + stopLoss;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }


    /**
     * 历史订单
     *
     * @param context
     * @param pagesize
     * @param token
     * @param listen
     */
    public static void historyOrder(Context context, int pageno, String pagesize, String token,
                                    String startTime, String endTime, IRequestCallBack listen) {
        // pageno (an int) and pagesize (a String) form the path. startTime and endTime are
        // inserted as given, so their format is whatever the caller supplies, and a null value
        // becomes the text null.
        String url = RequestType.HISTORY_ORDER + pageno + "/" + pagesize;
        url += "?access_token=" + token + "&startTime=" + startTime + "&endTime=" + endTime;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    public static void findInviteCode(Context context, String access_token, IRequestCallBack listen) {

        String url = RequestType.FIND_INVITTE_CODE + "?access_token=" + access_token;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<String, String>();
        task.initGET(params, true, listen);
    }

    /**
     * 资金明细
     *
     * @param context
     * @param pageno
     * @param token
     * @param listen
     */
    public static void findAcctMoneyLog(Context context, int pageno, String token, String date, IRequestCallBack listen) {
        // The page number is the path tail and date is a query parameter. For example, page 1
        // gives FIND_ACCT_MONEY + '1?access_token=...&date=' + date.
        String url = RequestType.FIND_ACCT_MONEY + pageno;
        url += "?access_token=" + token + "&date=" + date;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }

    /**
     * 获取版本信息
     *
     * @param context
     * @param deviceType
     * @param listen
     */
    public static void getVersion(Context context, String deviceType, IRequestCallBack listen) {
        String url = RequestType.GET_VERSION;
        // deviceType is the only parameter, and no token is needed.
        url += "?deviceType=" + deviceType;
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initGET(params, true, listen);
    }


    /**
     * 获取品金列表
     *
     * @param context
     * @param listen
     */
    public static void getPjdjList(Context context, IRequestCallBack listen) {
        // A constant-only POST with no fields. getCaijingRili and getNoviceGuidance below follow
        // the same pattern.
        task = new VolleyTask(RequestType.GET_PINJIN_LIST, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);

    }

    /**
     * 获取外汇要闻
     *
     * @param context
     * @param listen
     */
    public static void getImprotantNews(Context context, IRequestCallBack listen) {
        // dataType is fixed at wh; callers cannot choose another value.
        String url = RequestType.GET_IMPORTANT_NEWS + "?dataType=wh";
        task = new VolleyTask(url, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);

    }

    /**
     * 获取财经日历
     *
     * @param context
     * @param listen
     */
    public static void getCaijingRili(Context context, IRequestCallBack listen) {
        task = new VolleyTask(RequestType.GET_CAIJING_CALENDAR, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);
    }

    /**
     * 获取新手指引
     *
     * @param listen
     */
    public static void getNoviceGuidance(Context context, IRequestCallBack listen) {
        task = new VolleyTask(RequestType.NEWBIE, context);
        Map<String, String> params = new HashMap<>();
        task.initPOST(params, true, listen);
    }

    /**
     * 上传用户信息
     *
     * @param context
     * @param userId
     * @param phone
     * @param nickName
     * @param imgUrl
     * @param jxs
     * @param sex
     * @param registWay
     * @param balance
     * @param points
     * @param totalYk
     * @param listen
     */
    public static void uploadUserInfo(Context context, String userId, String phone, String nickName, String imgUrl,
                                      String jxs, String sex, String registWay, String balance, String points,
                                      String totalYk, String access_token, IRequestCallBack listen) {
        // Unlike the calls that put the token in the URL, this one sends the access token as an
        // ordinary form field alongside the profile values.
        task = new VolleyTask(RequestType.UPLOAD_USER_INFO, context);
        Map<String, String> params = new HashMap<>();
        // userId and phone are put as given, even when null. Each field below is replaced by an
        // empty value when null, so a null nickName is sent as nickName with nothing after it.
        params.put("userId", userId);
        params.put("phone", phone);


        if (nickName == null) {
            params.put("nickName", "");
        } else {
            params.put("nickName", nickName);
        }
        if (imgUrl == null) {
            params.put("imgUrl", "");
        } else {
            params.put("imgUrl", imgUrl);
        }
        if (jxs == null) {
            params.put("jxs", "");
        } else {
            params.put("jxs", jxs);
        }
        if (sex == null) {
            params.put("sex", "");
        } else {
            params.put("sex", sex);
        }
        if (registWay == null) {
            params.put("registWay", "");
        } else {
            params.put("registWay", registWay);
        }
        if (balance == null) {
            params.put("balance", "");
        } else {
            params.put("balance", balance);
        }
        if (points == null) {
            params.put("points", "");
        } else {
            params.put("points", points);
        }
        if (totalYk == null) {
            params.put("totalYk", "");
        } else {
            params.put("totalYk", totalYk);
        }
        if (access_token == null) {
            params.put("access_token", "");
        } else {
            params.put("access_token", access_token);
        }
        task.initPOST(params, true, listen);

    }

    /**
     * 上传交易信息
     *
     * @param context
     * @param userPhone
     * @param catalogName
     * @param createStock
     * @param tradeType
     * @param goodsName
     * @param totalPriceDg
     * @param listen
     */
    public static void uploadTradeInfo(Context context, String userPhone, String catalogName, String createStock,
                                       String tradeType, String goodsName, String totalPriceDg,
                                       IRequestCallBack listen) {

        // All six values are put as given, with no null replacement, in contrast to
        // uploadUserInfo.
        task = new VolleyTask(RequestType.UPLOAD_TRADE_INFO, context);
        Map<String, String> params = new HashMap<>();
        params.put("userPhone", userPhone);
        params.put("catalogName", catalogName);
        params.put("goodsName", goodsName);
        params.put("createStock", createStock);
        params.put("tradeType", tradeType);
        params.put("totalPriceDg", totalPriceDg);
        task.initPOST(params, true, listen);

    }


    /**
     * 测试JSON数据请求
     */
    public static void testPostRequest(IRequestCallBack listen) {
        // Posts the fixed body {"test":"testValue"} to RequestType.testApi, using the same
        // serialise-then-post path as the other JSON calls.
        String url = RequestType.testApi;
        JSONObject params = new JSONObject();
        try {
            params.put("test", "testValue");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String requestBody = params.toString();
        HttpHelper.postJSONObject(Request.Method.POST, url, requestBody, listen);
    }


}
