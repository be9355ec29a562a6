/*
 * Opens the page named by the "url" extra, titled by the "title" extra, in a WebView with
 * JavaScript and DOM storage on, and shows load progress in a bar. The toolbar arrow and the back
 * key leave the same way: if MainActivity.isLaunched is false, WelecomActivity is started before
 * this screen finishes; otherwise it just finishes. Links load inside the same WebView, and page
 * loads that hit certificate errors are cancelled.
 */
package pelvovex.com.ylg.ui.me;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.ui.Login.MainActivity;
import pelvovex.com.ylg.ui.Login.WelecomActivity;
import pelvovex.com.ylg.utils.CommonUtil;

public class WebViewGeTuiActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;

    private WebView wb_webview;
    private String url;
    private String title;
    private ProgressBar myProgressBar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview_use);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        wb_webview = getViewById(R.id.wb_webview);
        myProgressBar = getViewById(R.id.myProgressBar);

        // The intent has to carry extras; url or title is null when its key is absent.
        url = getIntent().getExtras().getString("url");
        title = getIntent().getExtras().getString("title");
    }

    @Override
    protected void setListener() {
        wb_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wb_webview.getSettings().setDomStorageEnabled(true);
        wb_webview.loadUrl(url);
        wb_webview.getSettings().setJavaScriptEnabled(true);
        wb_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(
                    final WebView view, String url) {
                // Every link is loaded in this WebView, and returning true keeps the system from
                // handling it, so links stay on this screen.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // cancel() stops the load that hit the certificate error, so no page from it is
                // shown.
                handler.cancel();
            }
        });
        wb_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar hides; any lower value shows it again if hidden and sets its
                // progress, so a new load after one has finished brings the bar back.
                if (100 == newProgress) {
                    myProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == myProgressBar.getVisibility()) {
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    myProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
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
                Log.e("WebViewGeTuiActivity", "主界面是否已经启动:" + MainActivity.isLaunched);
                // isLaunched is a static flag on MainActivity, read at click time. Example: opened
                // while MainActivity has not run, it is false, so WelecomActivity starts and this
                // screen finishes.
                if (MainActivity.isLaunched) {
                    finish();
                } else {
                    Intent intent = new Intent(WebViewGeTuiActivity.this, WelecomActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
        /**
         * 设置状态栏底色颜色
         */
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        /**
         * 设置底部虚拟按键底色
         */
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leaves the screen rather than stepping back a page, following the same rule
        // as the toolbar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("WebViewGeTuiActivity", "主界面是否已经启动:" + MainActivity.isLaunched);
            if (MainActivity.isLaunched) {
                finish();
            } else {
                Intent intent = new Intent(WebViewGeTuiActivity.this, WelecomActivity.class);
                startActivity(intent);
                finish();
            }
            // Returning true consumes the key, so the default back handling does not run as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
