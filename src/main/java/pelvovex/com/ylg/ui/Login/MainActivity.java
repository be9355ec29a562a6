/*
 * Hosts the app's five-tab bottom navigation and keeps shared data refreshed while the activity is
 * alive. onCreate builds the FragmentTabHost and nav bar, then starts two self-reposting Handler
 * loops. One runs every 3 seconds and fetches the balance (when a token is stored) and exchange
 * rates. The other runs every 10 minutes, logs into the price service and, when credentials are
 * stored, logs the user in again. Every network reply returns through success, which dispatches on
 * the request type to update the current user, write rates to BaseDB, post a price event or run
 * the update check. The stored access token and its saved login time gate every tab except home.
 */
package pelvovex.com.ylg.ui.Login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.base.BaseDB;
import pelvovex.com.ylg.base.GeTuiPushService;
import pelvovex.com.ylg.base.JempIntentService;
import pelvovex.com.ylg.bean.ExchangeRatePrice;
import pelvovex.com.ylg.bean.RMBRate;
import pelvovex.com.ylg.bean.UserBean;
import pelvovex.com.ylg.bean.VersionBean;
import pelvovex.com.ylg.kit.ConfigKit;
import pelvovex.com.ylg.kit.EventGoodsCurrentPrice;
import pelvovex.com.ylg.kit.EventRefreshTicketList;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.buycar.SaleFragment;
import pelvovex.com.ylg.ui.customer.FragmentCustomer;
import pelvovex.com.ylg.ui.home.FragmentHomeNew;
import pelvovex.com.ylg.ui.home.FragmentMyorderNew;
import pelvovex.com.ylg.ui.me.FragmentMe;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.L;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.utils.UpdateVersionManager;
import pelvovex.com.ylg.utils.XMGTools;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, IRequestCallBack {

    /**
     * True from onCreate until onDestroy, so other code can tell whether this activity currently
     * exists.
     */
    public static boolean isLaunched = false;
    public static final int LOADING_DURATION = 1000;
    private LinearLayout layout_home, layout_market, layout_deal, layout_sale, layout_me;
    private FragmentTabHost tabHost;
    private ImageView iv_home, iv_market, iv_deal, iv_sale, iv_me;
    private TextView tv_home, tv_market, tv_deal, tv_sale, tv_me;
    /**
     * Time of the last Back press that showed the exit hint; it starts at zero, so the first press
     * always shows the hint.
     */
    private long exitTime;
    /**
     * Drives the 3-second refresh loop; created in every onCreate, so onDestroy can use it without
     * a null check.
     */
    private Handler mHandler;
    /**
     * Drives the 10-minute login loop; stays null when no token was stored at creation, which
     * onDestroy checks.
     */
    private Handler mReloginHandler;
    private final String TAB_TAG_HOME = "home";
    private final String TAB_TAG_MARKET = "market";
    private final String TAB_TAG_DEAL = "deal";
    private final String TAB_TAG_SALE = "sale";
    private final String TAB_TAG_ME = "me";
    private ActionBar actionBar;
    private ConfigKit configKit = BaseApp.getInstance().getConfigKit();
    /**
     * Read once at construction, then refreshed by onResume and isAlreadyLogin; the timer
     * runnables read this field on every tick, so a later login is picked up without restarting
     * them.
     */
    private String access_token = configKit.getString("user_access_token", "");
    /**
     * Passed to PushManager.initialize both here in onCreate and in the permission callback.
     */
    private Class userPushService = GeTuiPushService.class;
    /**
     * Request code that onRequestPermissionsResult matches to recognise its own permission reply.
     */
    private static final int REQUEST_PERMISSION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLaunched = true;
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        // initView must run before setListener, because the listeners attach to views found there.
        initView();
        setStatusBarBackground();
        setListener();
        setUpActionBar();
        createTimer();
        // The reply arrives in success under GET_VERSION, which runs the update check on the first
        // list entry.
        BaseApi.getVersion(this, "1", this);

        // A token shorter than two characters counts as logged out; onResume and the refresh loop
        // use the same test.
        if (access_token.length() > 1) {
            BaseApi.currentUser(MainActivity.this, access_token, MainActivity.this);
        }
        // 个推 判断权限
        PackageManager pkgManager = getPackageManager();
        boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean phoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // When this condition holds, push initialization waits for onRequestPermissionsResult;
        // otherwise it runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneSatePermission) {
            requestPermission();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        }
        // The intent service is registered only on API 26 and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            // 注册推送消息接收服务
            PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), JempIntentService.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read because a login in LoginActivity (opened from isAlreadyLogin) may have stored a
        // new token; returning here then reloads the user and balance.
        access_token = configKit.getString("user_access_token", "");
        if (access_token.length() > 1) {
            BaseApi.currentUser(MainActivity.this, access_token, MainActivity.this);
            XMGTools.getUserMoney(MainActivity.this);
        }

    }

    /**
     * 个推 请求权限
     */
    private void requestPermission() {
        // The grant results come back in this array's order, which onRequestPermissionsResult
        // relies on when reading indexes 0 and 1.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }

    /**
     * 个推 获取请求权限回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Both outcomes initialize push on API 26 and lower; above that, neither branch does.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
                }
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
            }
        } else {
            // Codes this class did not request are handed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 创建定时器
     */
    private void createTimer() {
        // 创建一个Handler实例
        mHandler = new Handler();
        // post runs the first tick immediately; run then re-posts itself 3000 ms later, so the
        // loop lasts until onDestroy clears the handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (access_token.length()>1){
                    XMGTools.getUserMoney(MainActivity.this);
                }
                // The reply is handled in success under GET_EXCHANGE_RATE, which writes each price
                // to BaseDB and then posts EventGoodsCurrentPrice.
                BaseApi.getExchangeRate(MainActivity.this, MainActivity.this);
                mHandler.postDelayed(this, 3000);
            }
        });

        // The loop exists only if a token was stored when the activity was created; a login made
        // later does not start it until the activity is created again.
        if (access_token.length() > 1) {
            mReloginHandler = new Handler();
            mReloginHandler.post(new Runnable() {
                @Override
                public void run() {
                    String userName = configKit.getString("userName", "");
                    String passWord = configKit.getString("password", "");
                    // Runs on every tick whether or not credentials are stored; the reply saves
                    // price_access_token.
                    BaseApi.loginPrice(MainActivity.this, MainActivity.this);
                    if (userName != null && passWord != null && userName.length() > 0 && passWord.length() > 0) {
                        // The LOGIN reply rewrites the tokens and access_token_time, which
                        // restarts the expiry window that isAlreadyLogin checks.
                        BaseApi.login(MainActivity.this, userName, passWord, MainActivity.this);
                    }
                    // 1000 * 60 * 10 = 600000 ms, so the loop repeats every 10 minutes.
                    mReloginHandler.postDelayed(this, 1000 * 60 * 10);
                }
            });
        }


    }


    private void setUpActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title comes from the launching intent's "title" extra.
            actionBar.setTitle(getIntent().getStringExtra("title"));
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    /**
     * 设置顶部通知栏及底部虚拟按键与主题颜色一致
     */
    private void setStatusBarBackground() {
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
    }

    @SuppressWarnings("ResourceType")
    private void initView() {
        tv_home = (TextView) findViewById(R.id.tv_nav_home);
        tv_sale = (TextView) findViewById(R.id.tv_nav_sale);
        tv_deal = (TextView) findViewById(R.id.tv_nav_deal);
        tv_market = (TextView) findViewById(R.id.tv_nav_market);
        tv_me = (TextView) findViewById(R.id.tv_nav_me);
        iv_home = (ImageView) findViewById(R.id.iv_nav_home);
        iv_market = (ImageView) findViewById(R.id.iv_nav_market);
        iv_sale = (ImageView) findViewById(R.id.iv_nav_sale);
        iv_deal = (ImageView) findViewById(R.id.iv_nav_deal);
        iv_me = (ImageView) findViewById(R.id.iv_nav_me);
        layout_home = (LinearLayout) findViewById(R.id.layout_nav_home);
        layout_market = (LinearLayout) findViewById(R.id.layout_nav_market);
        layout_deal = (LinearLayout) findViewById(R.id.layout_nav_deal);
        layout_sale = (LinearLayout) findViewById(R.id.layout_nav_sale);
        layout_me = (LinearLayout) findViewById(R.id.layout_nav_me);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The tabs are registered with tags, and onClick and showHomePage switch by tag, so these
        // tags and the TAB_TAG constants must stay in step.
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_HOME).setIndicator("首页"),
                FragmentHomeNew.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_SALE).setIndicator("零售"),
                SaleFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_MARKET).setIndicator("批量定制"),
                FragmentMyorderNew.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_DEAL).setIndicator("定购单"),
                FragmentCustomer.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_ME).setIndicator("我的"),
                FragmentMe.class, null);

        // 设置首页默认选中
        tabHost.setCurrentTabByTag(TAB_TAG_HOME);
        // The nav text and icon selected flags are not linked to the tab host, so they are set by
        // hand here, in showHomePage and in every onClick case.
        tv_home.setSelected(true);
        iv_home.setSelected(true);
    }

    private void setListener() {
        layout_home.setOnClickListener(this);
        layout_market.setOnClickListener(this);
        layout_deal.setOnClickListener(this);
        layout_sale.setOnClickListener(this);
        layout_me.setOnClickListener(this);
        // Fetched once per creation; success stores the RMB rate list through insertRmbList.
        BaseApi.getRmbRate(this, this);
    }

    /**
     * 跳转首页
     */
    public void showHomePage() {
        // Does the same as the home case in onClick, for callers outside this class.
        tabHost.setCurrentTabByTag(TAB_TAG_HOME);
        tv_home.setSelected(true);
        tv_market.setSelected(false);
        tv_deal.setSelected(false);
        tv_sale.setSelected(false);
        tv_me.setSelected(false);
        //设置图片选中状态--------------- . ---------------
        iv_home.setSelected(true);
        iv_market.setSelected(false);
        iv_deal.setSelected(false);
        iv_sale.setSelected(false);
        iv_me.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // Home always switches. The other four tabs switch only when isAlreadyLogin passes;
        // otherwise LoginActivity opens and the current tab and highlight stay as they were.
        switch (v.getId()) {
            case R.id.layout_nav_home:
                tabHost.setCurrentTabByTag(TAB_TAG_HOME);
                //设置文字颜色-------------------------------------------------
                tv_home.setSelected(true);
                tv_market.setSelected(false);
                tv_deal.setSelected(false);
                tv_sale.setSelected(false);
                tv_me.setSelected(false);
                //设置图片选中状态--------------- . ---------------
                iv_home.setSelected(true);
                iv_market.setSelected(false);
                iv_deal.setSelected(false);
                iv_sale.setSelected(false);
                iv_me.setSelected(false);
                break;

            case R.id.layout_nav_sale:
                if (isAlreadyLogin()) {
                    tabHost.setCurrentTabByTag(TAB_TAG_SALE);
                    //设置文字颜色-------------------------------------------------
                    tv_home.setSelected(false);
                    tv_market.setSelected(false);
                    tv_deal.setSelected(false);
                    tv_sale.setSelected(true);
                    tv_me.setSelected(false);
                    //设置图片选中状态--------------- . ---------------
                    iv_home.setSelected(false);
                    iv_market.setSelected(false);
                    iv_deal.setSelected(false);
                    iv_sale.setSelected(true);
                    iv_me.setSelected(false);
                }
                break;

            case R.id.layout_nav_market:
                if (isAlreadyLogin()) {
                    tabHost.setCurrentTabByTag(TAB_TAG_MARKET);
                    //设置文字颜色-------------------------------------------------
                    tv_home.setSelected(false);
                    tv_market.setSelected(true);
                    tv_deal.setSelected(false);
                    tv_sale.setSelected(false);
                    tv_me.setSelected(false);
                    //设置图片选中状态--------------- . ---------------
                    iv_home.setSelected(false);
                    iv_market.setSelected(true);
                    iv_deal.setSelected(false);
                    iv_sale.setSelected(false);
                    iv_me.setSelected(false);
                }
                break;
            case R.id.layout_nav_deal:
                if (isAlreadyLogin()) {
                    tabHost.setCurrentTabByTag(TAB_TAG_DEAL);
                    //设置文字颜色-------------------------------------------------
                    tv_home.setSelected(false);
                    tv_market.setSelected(false);
                    tv_deal.setSelected(true);
                    tv_sale.setSelected(false);
                    tv_me.setSelected(false);
                    //设置图片选中状态--------------- . ---------------
                    iv_home.setSelected(false);
                    iv_market.setSelected(false);
                    iv_deal.setSelected(true);
                    iv_sale.setSelected(false);
                    iv_me.setSelected(false);
                }
                break;
            case R.id.layout_nav_me:
                if (isAlreadyLogin()) {
                    tabHost.setCurrentTabByTag(TAB_TAG_ME);
                    //设置文字颜色-------------------------------------------------
                    tv_home.setSelected(false);
                    tv_market.setSelected(false);
                    tv_deal.setSelected(false);
                    tv_sale.setSelected(false);
                    tv_me.setSelected(true);
                    //设置图片选中状态--------------- . ---------------
                    iv_home.setSelected(false);
                    iv_market.setSelected(false);
                    iv_deal.setSelected(false);
                    iv_sale.setSelected(false);
                    iv_me.setSelected(true);
                }
                break;
        }
    }

    /**
     * 判断是否已经登录
     */
    private boolean isAlreadyLogin() {
        // Stays false unless a token is stored and its login time is recent enough.
        boolean result = false;
        // Also refreshes the access_token field that the refresh loops read.
        access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        String access_token_time = BaseApp.getInstance().getConfigKit().getString("access_token_time", "");

        if (access_token.equals("")) {
            // 登陆或注册
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            // 比较时间，查看否过过期
            long time1 = Long.valueOf(access_token_time);
            long time2 = System.currentTimeMillis();
            // 3500000 ms is 58 minutes 20 seconds; for example, a login saved at 1,000,000 checked
            // at 4,600,000 gives 3,600,000, which is over the limit, so the user is sent to log
            // in.
            if (time2 - time1 > 3500000) {
                ToastUtil.shortToast("回话已过期，请重新登录");
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {// 回话未过期
                result = true;
            }
        }

        return result;
    }

    // 再按一次退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second Back within 2000 ms ends the process; otherwise the hint shows and the time is
        // recorded. For example, presses at 10000 then 11500 exit, but 10000 then 12500 show the
        // hint again.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.shortToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
            // Returning true keeps Back from reaching the default handling, so it never simply
            // finishes the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void success(Object result, final String requestType) throws JSONException {
        // Branches are tested in order and the first match wins; most use a substring test, but
        // LOGIN requires exact equality.
        if (requestType.contains(RequestType.CURRENT_USER)) {// 成功获取当前用户信息
            JSONObject data = new JSONObject(result.toString());
            UserBean userBean = JsonUtil.toBean(data.toString(), new TypeToken<UserBean>() {
            }.getType());// 转化为user
            BaseApp.getInstance().setCurrentUser(userBean);
            // Links Umeng analytics sessions to this user's id.
            MobclickAgent.onProfileSignIn(userBean.getId());
        } else if (requestType.contains(RequestType.LOGIN_PRICE)) {
            UserBean userBean = JsonUtil.toBean(result.toString(), new TypeToken<UserBean>() {
            }.getType());// 转化为user
            // The price-service token is stored under its own key, separate from the user token.
            configKit.putString("price_access_token", userBean.getAccess_token()).commit();
            L.d("登录报价服务器成功");
        } else if (requestType.contains(RequestType.GET_RMB_RATE)) {//RMB汇率信息
            List<RMBRate> rmbList = JsonUtil.toBean(result.toString(), new TypeToken<List<RMBRate>>() {
            }.getType());
            BaseDB db = new BaseDB(this);
            db.insertRmbList(rmbList);
        } else if (requestType.contains(RequestType.GET_EXCHANGE_RATE)) {//外汇数据
            List<ExchangeRatePrice> priceList = JsonUtil.toBean(result.toString(), new TypeToken<List<ExchangeRatePrice>>() {
            }.getType());
            BaseDB db = new BaseDB(this);
            for (int i = 0; i < priceList.size(); i++) {
                ExchangeRatePrice priceBean = priceList.get(i);
                // Ids are list positions ("0", "1", ...), so the same index gets the same id on
                // every 3-second refresh.
                priceBean.setId("" + i);
                db.insertPriceBean(priceBean);
            }

            // Posted after every row is written, so subscribers read the new prices.
            EventBus.getDefault().post(new EventGoodsCurrentPrice("价格改变了"));
        } else if (requestType.contains(RequestType.GET_VERSION)) {
            //更新
            JSONObject json = new JSONObject(result.toString());
            // The version reply keeps its entries as a JSON array under "list"; optString gives an
            // empty string when the key is missing.
            String list = json.optString("list");
            List<VersionBean> versionBeans = JsonUtil.toBean(list, new TypeToken<List<VersionBean>>() {
            }.getType());
            // Only the first entry feeds the update check.
            VersionBean versionBean = versionBeans.get(0);
            UpdateVersionManager updateVersionManager = new UpdateVersionManager(MainActivity.this, versionBean.getVersionNum(), versionBean.getVersionUrl(), versionBean.getContent());
            updateVersionManager.checkUpdate();
        } else if (requestType.equals(RequestType.LOGIN)) {// 成功登录
            UserBean userBean = JsonUtil.toBean(result.toString(), new TypeToken<UserBean>() {// 获取服务器返回结果
            }.getType());
            BaseApp.getInstance().setCurrentUser(userBean);

            String access_token = userBean.getAccess_token();
            String refresh_token = userBean.getRefresh_token();
            String expires_in = userBean.getExpires_in();

            configKit.putString("user_access_token", access_token).commit();
            configKit.putString("user_refresh_token", refresh_token).commit();
            configKit.putString("user_expires_in", expires_in).commit();
            // The login time stamp is what isAlreadyLogin measures expiry against.
            configKit.putString("access_token_time", System.currentTimeMillis() + "").commit();
            // The profile is then fetched with the new token, and its reply replaces the current
            // user again.
            BaseApi.currentUser(MainActivity.this, access_token, MainActivity.this);
        }
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
    }

    @Subscribe
    public void onEventMainThread(EventRefreshTicketList event) {
        // Only logs the event's message.
        Log.d("event_demo", "onEventMainThread收到了消息：" + event.getMsg());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isLaunched = false;
        // Clearing both handlers stops the self-reposting loops; otherwise they would keep running
        // and keep referencing this activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mReloginHandler != null) {
            mReloginHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }
}
