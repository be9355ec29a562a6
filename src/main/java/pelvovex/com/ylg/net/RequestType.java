/*
 * Central table of server endpoint strings, each built once during class initialization by joining
 * a path to one of two base hosts, plus a lookup from an endpoint string to a reflective response
 * type. The hosts come from the system properties ylg.xmghost and ylg.xmgpux, with fallbacks when
 * unset. All fields are mutable statics computed in textual order, so each derived endpoint keeps
 * the base values present at class load. getRequestBeanClass matches a request string exactly
 * against the keys put in by the static block.
 */
package pelvovex.com.ylg.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import pelvovex.com.ylg.bean.UserBean;

public class RequestType {
    /**
     * Read once through System.getProperty when the class initializes, so the property must be set
     * before RequestType is first used. Reassigning this field later leaves LOGIN and every other
     * host-based endpoint unchanged, because each was concatenated when it was initialized.
     */
    public static String XMGHOST=System.getProperty("ylg.xmghost", "https://opensdk.exchange.example");                            // 现货汇总请求域名
    /**
     * Feeds both H5's subdomain and the last path segment of INTEGRAL_MALL_OPEN_STATUS. It is
     * declared above both, so textual initialization order gives them its value.
     */
    public static String jys_appid="your-app-id";                    //现货汇交所appid
    public static String price_user_name="YOUR_PRICE_USER_NAME";
    public static String price_password="YOUR_PRICE_PASSWORD";
    /**
     * Entries below append their paths to this base verbatim, with no separator handling, so
     * whether the property value ends in a slash decides how each joined path looks.
     */
    public static String XMGPUX=System.getProperty("ylg.xmgpux", "http://portal.example/pjsmwp/");
    public static String H5="https://"+jys_appid+".h5.exchange.example";
    public static String NEWBIE = XMGPUX + "htcj/getArticleList?catalogId=14";     // 新人必读


    /**
     * Host-based endpoints that end in a slash are prefixes: a value appended to them becomes the
     * final path segment. For example, GET_GOODS_DETAIL_BY_ID plus the id 123 gives a products
     * path ending in /123. Endpoints without a trailing slash are complete as built.
     */
    public static String LOGIN=XMGHOST+"/api/oauth/token";                                   // 登录
    public static String LOGIN_PRICE=XMGHOST+"/gain-price-server/oauth/token";                                   // 行情登录
    public static String CHECK_USER_MOBILE_EXISTING=XMGHOST+"/api/registered/user/checkUserMobileExisting";    // 检测手机号是否已经注册过
    public static String CHECK_VALID_CODE=XMGHOST+"/api/registered/user/checkValidCode";        // 检测短信验证码是否正确
    public static String REGISTER_USER=XMGHOST+"/api/registered/user";                             // 注册用户
    public static String DO_RESET=XMGHOST+"/api/doReset";                                      // 重置密码
    public static String SEND_VERIFY_CODE=XMGHOST+"/api/sendVerifyCode";                                      // 发送验证码
    public static String CURRENT_USER=XMGHOST+"/api/vpanuser/currentUser";                    // 获取用户信息
    public static String UPDATE_USER_INFO=XMGHOST+"/api/vpanuser/updateUserInfo";                    // 更新用户信息
    public static String FIND_CARD_BY_USERID=XMGHOST+"/api/usercard/findCardByUserid";          // 查询会员绑定的银行卡信息列表
    public static String BANK_LIST=XMGHOST+"/api/syscommon/banklist";                              // 获取银行卡列表
    public static String PROVINCE_LIST=XMGHOST+"/api/syscommon/provincelist";                              // 获取省列表
    public static String CITY_OR_ARES=XMGHOST+"/api/syscommon/cityOrArea/";                              // 获取城市或者地区列表
    public static String UNBIND_CARD=XMGHOST+"/api/vpanuser/unBindCard";
    public static String SEND_MESSAGE=XMGHOST+"/api/withdraw/sendMessage";
    public static String OUT_MONEY=XMGHOST+"/api/withdraw/create";
    public static String CREATE_SDK=XMGHOST+"/api/recharge/wechat/createSdk";
    public static String CREATE_QR_CODE=XMGHOST+"/api/recharge/alipay/createQrCode";                   // 扫描支付宝二维码获取支付链接
    public static String WINNER_TICKET_NEW=XMGHOST+"/api/winnerTicket";                   // 中奖面板消息滞动
    public static String GET_HOME_GOODS=XMGHOST+"/api/products";                   // 获取现货商品
    public static String FIND_USER_ACCOUNT_BALANCE=XMGHOST+"/api/vpanuser/findUserAccountBalance";                   // 获取账户余额
    public static String GET_RMB_RATE=XMGHOST+"/api/exchangeRate/getList2";//获取人民币汇率
    public static String GET_EXCHANGE_RATE=XMGHOST + "/gain-price-server/price/tradeShop/sdk/quote"; // 获取兑换参考汇率
    public static String K_LINER=XMGHOST + "/gain-price-server/price/kliner"; // 获取获取分时k线数据'
    public static String ORDER_CREATE=XMGHOST + "/api/order/create/";// 创建订单
    public static String GET_ALL_ORDER=XMGHOST+"/api/order/getAllOrder/list";//获取商品全部订单
    public static String LIQUIDATE_ALL=XMGHOST+"/api/order/liquidateall";//一键平仓
    public static String LIQUIDATE=XMGHOST+"/api/order/liquidate/";//市价平仓
    public static String GET_ORDER_DETIAL=XMGHOST+"/api/order/get/";//   获取订单详情
    public static String SET_PRICE_LIMIT=XMGHOST+"/api/orderlimit/setPriceLimit/";
    public static String HISTORY_ORDER=XMGHOST+"/api/trade/record/historyOrder/";  //历史订单
    public static String FIND_INVITTE_CODE=XMGHOST + "/api/inviteCode/findInviteCode";//   获取邀请码
    public static String FIND_ACCT_MONEY=XMGHOST+"/api/trade/record/findAcctMoneyLog/0/";      // 查询充值提现记录
    public static String GET_INTEGRAL_GIFTS=XMGHOST+"/api/integral/gifts/";                 // 获取获取汇市券礼品
    public static String GET_SIGN_DAYS=XMGHOST+"/api/user/integral/listUserSignReocrd";            // 获取连续签到天数
    public static String GET_SIGN_RECORD_DETAIL=XMGHOST+"/api/user/integral/findIntegralAcctLog/";// 获取签到记录详情
    public static String REQUEST_TO_SIGN_IN=XMGHOST+"/api/user/integral/signEveryDay";                                 // 请求签到
    public static String DO_REQUEST_EXCHANGE=XMGHOST+"/api/integral/exchange/";                                 // 请求兑换
    public static String GET_EXCHANGE_HISTORY_LIST=XMGHOST+"/api/user/integral/findIntegralExchangeRecordList/";             // 获取兑换记录列表
    public static String GET_INTEGRAL_LEVEL_LIST=XMGHOST+"/api/user/integral/getIntegralLevel";             // 获取创值等级
    /**
     * Appends jys_appid straight after the slash, so this endpoint is complete as built, unlike
     * the other slash-terminated ones.
     */
    public static String INTEGRAL_MALL_OPEN_STATUS=XMGHOST+"/api/limitIntegralExchange/"+jys_appid;             // 获取汇市券商城开启状态


    /**
     * Portal entries mix paths with and without a leading slash. With the default base, which
     * already ends in a slash, this one yields two slashes before htcj. GET_NOTICE_LIST below,
     * which has no leading slash, yields one.
     */
    public static String GET_IMPORTANT_NEWS = XMGPUX + "/htcj/live";                             // 获取要闻列表
    public static String GET_PINJIN_LIST = XMGPUX + "/htcj/getPjdjList";                         // 获取品鉴列表
    public static String GET_CAIJING_CALENDAR = XMGPUX + "/htcj/calendar";                       // 获取财经日历列表
    public static String GET_NOTICE_LIST = XMGPUX + "htcj/getNoticeList";                        // 获取公告列表
    public static String WELCOME_IMAGE = XMGPUX + "htcj/welComeImage";                           // 获取启动页图片
    public static String INDEX_IMAGE = XMGPUX + "htcj/indexImage";                               // 获取ginterDialog
    public static String GET_IS_HIDE_BUG = XMGPUX + "htcj/getIsHideBuy";                               // 获取是否隐藏购买按钮
    public static String CREATE_IMG = XMGPUX + "htcj/createImg";                               // 生成海报
    public static String GET_GETUI_LIST = XMGPUX + "htcj/getGetuiList";                          //获取推送消息列表
    public static String GET_TOP_IMG_LIST = XMGPUX + "htcj/getTopImgList";                          //获取首页轮播图列表
    public static String GET_VERSION = XMGPUX + "/sys/getVersion";                          //获取最新版本信息
    public static String UPLOAD_USER_INFO = XMGPUX + "/htcj/userInfo";//上传用户信息（cid）
    public static String UPLOAD_TRADE_INFO = XMGPUX + "/htcj/tradeInfo";//上传交易信息（cid）

    public static String ADD_PRODUCT_FAVOURITE=XMGHOST+"/api/productFavourite/add";     //添加商品收藏
    public static String CANCEL_PRODUCT_FAVOURITE=XMGHOST+"/api/productFavourite/cancel/";  //取消商品收藏
    public static String GET_PRODUCT_FAVOURITE_STATUS=XMGHOST+"/api/productFavourite/getStatus/";   //查询商品收藏状态
    public static String GET_PRODUCT_FAVOURITE_LIST=XMGHOST+"/api/productFavourite/getList/";         //获取商品收藏列表
    /**
     * Each recommendation endpoint ends in a fixed numeric segment with no trailing slash, so
     * these form full paths as built.
     */
    public static String GET_RECOMMAND_INDEX_GOODS=XMGHOST+"/api/recommand/sku/list/index_goods/10";           // 获取顶部轮播图
    public static String GET_RECOMMAND_INDEX_RECOMMAND=XMGHOST+"/api/recommand/sku/list/index_recommand/10";           // 获取首页商品推荐
    public static String GET_RECOMMAND_CAR_RECOMMAND=XMGHOST+"/api/recommand/sku/list/car_recommand/10";           // 获取购物车商品推荐
    public static String GET_RECOMMAND_INDEX_GLOBAL=XMGHOST+"/api/recommand/sku/list/index_global/20";

    public static String GET_MARKET_CAR_LIST=XMGHOST+"/api/shoppingCart/getList/1";   // 获取购物车列表
    public static String GET_GOODS_DETAIL_BY_ID=XMGHOST+"/api/products/";   // 获取商品详情
    public static String DELETE_SHOPPING_CART=XMGHOST+"/api/shoppingCart/deleted";   // 删除购物车中商品
    public static String MAKE_ORDER_FROME_CART=XMGHOST+"/api/vphysicalOrder/preShowOrder";//  从购物车中跳转至下单页面

    public static String CREATE_ORDER=XMGHOST+"/api/vphysicalOrder/create";//  实物商品创建订单
    public static String PAR_FOR_ORDER=XMGHOST+"/api/vphysicalOrder/pay/";//  支付商品订单
    public static String ADD_ADDRESS=XMGHOST+"/api/userAddress/save";//  保存收货地址

    public static String DELETE_ADDRESS=XMGHOST+"/api/userAddress/deleted";//  删除地址
    public static String GET_ADDRESS_LIST=XMGHOST+"/api/userAddress/all";//  获取地址列表
    public static String GET_ADDRESS_DEFAULT=XMGHOST+"/api/userAddress/default";//  获取默认地址
    public static String EDIT_ADDRESS=XMGHOST+"/api/userAddress/update";//  编辑收地址

    public static String ADD_CAR=XMGHOST+"/api/shoppingCart/add";//  加入购物车

    public static String testApi="http://203.0.113.10:8010/tax/api/invoice/account?account=YOUR_ACCOUNT&password=YOUR_PASSWORD";


    public static String GET_MY_ALL_TYPE_ORDER=XMGHOST+"/api/vphysicalOrder/list/";//  获取现货全品类订单
    public static String CONFIRM_ORDER=XMGHOST+"/api/vphysicalOrder/confirmOrder/";//  确认签收
    public static String CANCEL_ORDER=XMGHOST+"/api/vphysicalOrder/cancelOrder/";//  取消订单
    public static String TRACK_ORDER=XMGHOST+"/api/logistics/detail/";//   物流跟踪详情
    public static String CHECK_ORDER=XMGHOST+"/api/vphysicalOrder/get/";//  查看订单详情

    /**
     * Ends in access_token=, so a token concatenated onto it becomes that query parameter's value.
     * It inherits H5, which already holds jys_appid from class initialization.
     */
    public static String RECHARGE_URL=H5+"?channels=android&access_token=";                      // 现货充值地址


    /**
     * Returns the Type registered for an exact endpoint string. HashMap.get returns null for any
     * endpoint not registered, such as BANK_LIST, because only LOGIN and CURRENT_USER are mapped.
     * Matching uses String.equals, so an equal string from elsewhere works. A URL rebuilt after
     * XMGHOST changes does not match, since the keys hold the values from class load.
     */
    public static Type getRequestBeanClass(String requestType){
        return requestBeanMap.get(requestType);
    }
    /**
     * The static block must stay below this declaration. Java rejects the forward reference
     * otherwise, and textual order guarantees the map exists before the puts run.
     */
    private static HashMap<String,Type> requestBeanMap=new HashMap<String,Type>();
    static {
        // The anonymous TypeToken subclass captures UserBean as a java.lang.reflect.Type through
        // getType(). The login and current-user endpoints map to that same type.
        requestBeanMap.put(LOGIN,new TypeToken<UserBean>(){}.getType());
        requestBeanMap.put(CURRENT_USER,new TypeToken<UserBean>(){}.getType());
    }




}
