package pelvovex.com.ylg.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ToastUtil;

/**
 * 客服中心
 */
public class KeFuUserActivity extends BaseActivity {
    /**
     * Both fields are assigned only in initKeFuQQ, and only when app_name equals the literal it
     * checks.
     */
    private String qq1, qq2; //qq1：客服1、2使用的qq，qq2：客服3、4使用的qq
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView tvToolBar;
    private TextView tv_kefu1,tv_kefu2;
    private LinearLayout ll_user1,ll_user2,ll_user3,ll_user4;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kefu_user);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        ll_user1 = getViewById(R.id.ll_user1);
        ll_user2 = getViewById(R.id.ll_user2);
        ll_user3 = getViewById(R.id.ll_user3);
        ll_user4 = getViewById(R.id.ll_user4);
        tv_kefu1 = getViewById(R.id.tv_kefu1);
        tv_kefu2 = getViewById(R.id.tv_kefu2);
    }

    @Override
    protected void setListener() {
        ll_user1.setOnClickListener(this);
        ll_user2.setOnClickListener(this);
        ll_user3.setOnClickListener(this);
        ll_user4.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("客服中心");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar title is blanked so only the custom tv_toolbar_title text set above
            // is visible.
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // setDisplayHomeAsUpEnabled shows the navigation icon, and this listener makes tapping it
        // close the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
        initKeFuQQ();
        //把文字描述中的易鹿购替换成app_name
        textCastToAppName(tv_kefu1);
        textCastToAppName(tv_kefu2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user1://客服1
                if (CommonUtil.isQQClientAvailable(KeFuUserActivity.this)) {
                    // Only the uin parameter varies between rows; it comes from qq1 or qq2, and
                    // every other part of the link is fixed.
                    String url = "mqq://im/chat?chat_type=wpa&uin=" + qq1 + "&version=1&src_type=web";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    ToastUtil.shortToast("未安装QQ");
                }
                break;
            case R.id.ll_user2://客服2
                if (CommonUtil.isQQClientAvailable(KeFuUserActivity.this)) {
                    String url = "mqq://im/chat?chat_type=wpa&uin=" + qq1 + "&version=1&src_type=web";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    ToastUtil.shortToast("未安装QQ");
                }
                break;
            case R.id.ll_user3://客服3
                if (CommonUtil.isQQClientAvailable(KeFuUserActivity.this)) {
                    String url = "mqq://im/chat?chat_type=wpa&uin=" + qq2 + "&version=1&src_type=web";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    ToastUtil.shortToast("未安装QQ");
                }
                break;
            case R.id.ll_user4://客服4
                if (CommonUtil.isQQClientAvailable(KeFuUserActivity.this)) {
                    String url = "mqq://im/chat?chat_type=wpa&uin=" + qq2 + "&version=1&src_type=web";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    ToastUtil.shortToast("未安装QQ");
                }
                break;
        }
    }

    /**
     * 根据不同app名字换QQ
     */
    private void initKeFuQQ() {
        String name = getResources().getString(R.string.app_name);
        // Any other app name leaves qq1 and qq2 unassigned.
        if ("易鹿购".equalsIgnoreCase(name)) {
            qq1 = "10000001";
            qq2 = "10000002";
        }
    }

    /**
     * 文字描述转成app名字
     */
    private void textCastToAppName(TextView mTextView) {
        String content = mTextView.getText().toString();
        String name = getResources().getString(R.string.app_name);
        // replaceAll treats the first argument as a regular expression; this literal contains no
        // metacharacters, so every occurrence is replaced as plain text.
        content = content.replaceAll("易鹿购", name);
        mTextView.setText(content);
    }
}
