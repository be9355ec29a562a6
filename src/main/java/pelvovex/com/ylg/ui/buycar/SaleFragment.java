/*
 * Hosts the resale H5 page in a WebView tab and hands the stored login tokens to that page by
 * calling its JavaScript function tradePwdSuccess. On each resume it checks for a stored,
 * unexpired login and opens the login screen otherwise. It loads the page on the first pass, and
 * later only when the stored token has changed. Tokens are pushed after every page finish and
 * whenever the page calls either method of the bridge named "android", but only while the current
 * URL is under the H5 base. The toolbar button opens the recharge page with the token field.
 */
package pelvovex.com.ylg.ui.buycar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.base.BaseFragment;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.ui.Login.LoginActivity;
import pelvovex.com.ylg.ui.me.WebViewUseActivity;
import pelvovex.com.ylg.utils.ToastUtil;

public class SaleFragment extends BaseFragment implements View.OnClickListener {
    /**
     * True until the first load; after that, initWebView reloads only when the stored token
     * differs from access_token.
     */
    private boolean isFirstLoad = true;
    private Button btn_toolbar_recharge;
    private WebView wb_webview;
    private String url_ls;
    private String url_test = RequestType.H5 + "/index.html?platform=app#/testAPPsetToken";
    private String url_build = RequestType.H5 + "/index.html?platform=app#/tab/resale";
    /**
     * Copies of the stored login values, refreshed by initData; access_token is also the baseline
     * that initWebView compares the stored token against.
     */
    private String access_token,refreshToken,expiredTime,access_token_time;
    /**
     * Written in the WebViewClient callbacks and read by the bridge methods, which run on another
     * thread, so volatile keeps the latest URL visible there.
     */
    private volatile String pageUrl;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_sale);
        wb_webview = (WebView) getViewById(R.id.wb_webview);
        btn_toolbar_recharge = (Button)getViewById(R.id.btn_toolbar_recharge);
        initData();
    }

    private void initData(){
        // Empty-string defaults mean a missing key reaches the page as an empty argument.
        access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        refreshToken = BaseApp.getInstance().getConfigKit().getString("user_refresh_token", "");
        expiredTime = BaseApp.getInstance().getConfigKit().getString("user_expires_in", "");
        access_token_time = BaseApp.getInstance().getConfigKit().getString("access_token_time","");
    }
    @Override
    protected void setListener() {
        btn_toolbar_recharge.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // JavaScript has to be enabled for both the bridge methods and the javascript: URL that
        // loadJSFunction loads.
        WebSettings wSet = wb_webview.getSettings();
        // 使支持js
        wSet.setJavaScriptEnabled(true);
        wSet.setAllowFileAccess(false);// 不加载本地文件
        wSet.setBuiltInZoomControls(false);// 不显示缩放按钮
        wSet.setDomStorageEnabled(true); // 启用DOM存储
        wSet.setGeolocationEnabled(true);// 启用地理定位

        wSet.setJavaScriptCanOpenWindowsAutomatically(true);// 允许js自动打开窗口
    }


    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // 非首次加载时，只有token变化才重新加载页面
        if(!isFirstLoad){
            String tempToken=BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
            // A null stored token also returns early, and a token that differs only in letter case
            // counts as unchanged.
            if(tempToken==null||tempToken.equalsIgnoreCase(access_token)){
                return;
            }
        }
        isFirstLoad = false;
        url_ls=url_build;
        // Both page-side methods ignore their message and only push the tokens again.
        wb_webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void didApplicationFinishesLoadingResources(String msg) {
                loadJSFunction();
            }

            @JavascriptInterface
            public void needAPPSetToken(String msg) {
                loadJSFunction();
            }
        }, "android");

        wb_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The URL recorded at each page start and finish lets loadJSFunction decide
                // whether the page may receive tokens.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
                showLoadingDialog("正在加载...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageUrl = url;
                super.onPageFinished(view, url);
                dismissLoadingDialog();
                // Pushes the tokens once the page has loaded, in addition to any pushes the page
                // asks for through the bridge.
                loadJSFunction();
            }
        });
        wb_webview.loadUrl(url_ls);
    }

    private boolean isAppPage(String url) {
        // Only URLs under the H5 base path pass, such as H5 +
        // "/index.html?platform=app#/tab/resale"; a null URL, as before any page has started,
        // fails.
        return url != null && url.startsWith(RequestType.H5 + "/");
    }

    private void loadJSFunction(){
        if (!isAppPage(pageUrl)) {
            return;
        }
        // Re-reads the stored values, so the page gets the latest tokens and access_token matches
        // the store for the next change check.
        initData();
        // Each of the three values is wrapped in single quotes as a string argument of
        // tradePwdSuccess.
        final String method = "javascript:tradePwdSuccess('"+ access_token + "','" + refreshToken + "','" + expiredTime + "')";

        // Posted, since the bridge calls come on WebView's own thread and WebView takes calls on
        // the UI thread only.
        wb_webview.post(new Runnable() {
            @Override
            public void run() {
                wb_webview.loadUrl(method);
            }
        });
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the stored login afresh, so a login made since the tab opened counts.
        if(isAlreadyLogin()){
            initWebView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_toolbar_recharge:
                if(isAlreadyLogin()){
                    Intent intent = new Intent(getActivity(),
                            WebViewUseActivity.class);
                    // Uses the token field as initData last read it, not a fresh read of the
                    // store.
                    intent.putExtra("url", RequestType.RECHARGE_URL+access_token+"#/recharge/");
                    intent.putExtra("title", "充值");
                    startActivity(intent);
                }
                break;
        }
    }

    private boolean isAlreadyLogin() {
        // Reads the stored token and time, not the fields (they keep the tokens last pushed to the
        // page). With no stored token the login screen opens and nothing loads.
        if(BaseApp.getInstance().getConfigKit().getString("user_access_token", "").equals("")){
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return false;
        }
        else{
            // access_token_time is parsed as milliseconds to compare with
            // System.currentTimeMillis, and a login older than 3,500,000 ms (about 58 minutes)
            // counts as expired; e.g. stored 1,000,000 and now 4,600,000 gives 3,600,000, which
            // sends the user to log in.
            long time1 = Long.valueOf(BaseApp.getInstance().getConfigKit().getString("access_token_time", ""));
            long time2 = System.currentTimeMillis();
            if(time2 - time1> 3500000l){
                ToastUtil.shortToast("回话已过期，请重新登录");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                return false;
            }
        }
        return true;
    }
}
