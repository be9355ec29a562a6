/*
 * Shows a fixed page of ordering rules and FAQs from the layout, after swapping a fixed name in
 * its text for this app's name. setListener reads the text the layout set, replaces each match and
 * writes it back. processLogic sets the toolbar title, the back arrow and the bar colors.
 */
package pelvovex.com.ylg.ui.me;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.utils.CommonUtil;

public class ShowTextActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;
    private TextView tv_content;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_text);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        tv_content = getViewById(R.id.tv_content);
    }

    @Override
    protected void setListener() {
        // 把文案中的默认应用名替换为当前应用名
        String app_name = getResources().getString(R.string.app_name);
        String coupon_content = tv_content.getText().toString();
        // replaceAll treats its first argument as a regular expression; this one has no special
        // characters, so it matches literally, and every occurrence is replaced.
        coupon_content = coupon_content.replaceAll("易鹿购", app_name);
        tv_content.setText(coupon_content);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("订购规则和常见问题");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A blank action bar title leaves tv_toolbar_title as the only visible title.
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
}
