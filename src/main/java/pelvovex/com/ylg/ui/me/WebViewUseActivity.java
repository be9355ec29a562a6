/*
 * Shows the web page named by the launching intent's "url" extra inside an in-app WebView, with
 * the "title" extra as the toolbar title. initView reads the views and both extras, and
 * processLogic, which uses that title, sets up the toolbar and calls initWebView. initWebView
 * configures the WebView, loads the page and registers the "android" script bridge and a page
 * client. The client stores each starting page's address in pageUrl, and the bridge checks it with
 * isAppPage before passing a link to another app. The back key walks the WebView history before it
 * closes the screen.
 */
package pelvovex.com.ylg.ui.me;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.utils.ToastUtil;

public class WebViewUseActivity extends BaseActivity {

    private WebView wb_webview;
    private String url;
    private String title;

    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;

    private ProgressBar myProgressBar;
    /**
     * The page being shown, written in onPageStarted and read by the "android" bridge, which
     * WebView calls on its own background thread.
     */
    private volatile String pageUrl;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview_use);
        setWindowStyle();
        toolbar = (Toolbar) getViewById(R.id.toolbar);
        tvToolBar = (TextView) getViewById(R.id.tv_toolbar_title);
        myProgressBar = (ProgressBar) getViewById(R.id.myProgressBar);

        // The bar stays hidden; loading is shown instead by the dialog that onPageStarted opens
        // and onPageFinished closes.
        myProgressBar.setVisibility(View.GONE);

        // url is later passed to loadUrl in initWebView, and title goes to the toolbar text in
        // processLogic.
        url = getIntent().getExtras().getString("url");
        title = getIntent().getExtras().getString("title");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        tvToolBar.setText(title);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initWebView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history and closes the screen only when none
        // is left. Other keys get the default handling, and true is returned only when the screen
        // is closed here.
        boolean isFinish = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wb_webview.canGoBack()) {
                wb_webview.goBack();
            } else {
                isFinish = true;
                finish();
            }
        } else {
            isFinish = super.onKeyDown(keyCode, event);
        }
        return isFinish;
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {

        wb_webview = (WebView) findViewById(R.id.wb_webview);

        WebSettings wSet = wb_webview.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setAllowFileAccess(false);// 不加载本地文件
        wSet.setBuiltInZoomControls(true);
        wSet.setDomStorageEnabled(true);// 开启DOM存储
        wSet.setGeolocationEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);

        wb_webview.loadUrl(url);

        // Page scripts reach the method below as android.PayTheScreenshotAndOpenAPP(msg), because
        // it carries @JavascriptInterface.
        wb_webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void PayTheScreenshotAndOpenAPP(String msg) {
                // Only the app's own pages may open another app; a page navigated to elsewhere may not.
                if (!isAppPage(pageUrl)) {
                    return;
                }
                String payUrl = null;
                try {
                    payUrl = (msg.split("=", 2))[1];
                } catch (Exception e) {
                    payUrl = msg;
                }

                // This builds a VIEW intent for the link, limited to browsable handlers, with
                // component and selector cleared so the URI alone decides the target. If nothing
                // can handle it, a toast is shown instead.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(payUrl);
                intent.setData(content_url);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    WebViewUseActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.shortToast("未安装该应用");
                }
            }

        }, "android");

        wb_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Users will not jump to the system browser
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every navigation start replaces pageUrl, so the bridge always checks against the
                // latest page.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
                showLoadingDialog("正在加载...");

            }

            @Override
            public void onPageFinished(WebView view, String url) {// 页面加载完成
                super.onPageFinished(view, url);

                dismissLoadingDialog();
            }
        });
    }

    /**
     * Only the host is compared, so scheme, path and port don't matter. A null url, or one that
     * Uri.parse finds no host in, gives false.
     */
    private static boolean isAppPage(String url) {
        // The app's pages come from the H5 host and the portal host.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals(Uri.parse(RequestType.H5).getHost())
                || host.equals(Uri.parse(RequestType.XMGPUX).getHost()));
    }
}
