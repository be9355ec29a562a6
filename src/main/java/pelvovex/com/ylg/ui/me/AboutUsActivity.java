/*
 * Shows the about screen: the app name with its installed version name, the company name from
 * CommonUtil, and a description whose fixed name is swapped for the app's own name. initView binds
 * the views, and setListener fills the version line. processLogic rewrites the description,
 * installs the toolbar as the action bar with a back arrow that finishes the activity, and colors
 * the status and navigation bars.
 */
package pelvovex.com.ylg.ui.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.utils.CommonUtil;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {


    private TextView tv_name;
    private TextView tv_company;
    private TextView tv_desc;
    private ActionBar actionBar;
    private Toolbar toolbar;
    private TextView tvToolBar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);

        toolbar = (Toolbar) getViewById(R.id.toolbar);
        tvToolBar = (TextView) getViewById(R.id.tv_toolbar_title);
        tv_name = (TextView) getViewById(R.id.tv_name);
        tv_company = (TextView) getViewById(R.id.tv_company);
        tv_desc = (TextView) getViewById(R.id.tv_desc);
    }

    @Override
    protected void setListener() {
        tv_company.setOnClickListener(this);

        //得到当前App版本号
        try {
            //包管理操作管理类
            PackageManager manager = getPackageManager();
            //获取包的基本信息类
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            // The version comes from the installed package info of this app; if the lookup throws,
            // tv_name keeps its layout text.
            String appVersionName = info.versionName;
            String appName = getResources().getString(R.string.app_name) + "  ";

            tv_name.setText(appName + appVersionName + "版本");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        //把描述中的“易鹿购”换成应用名
        String content = tv_desc.getText().toString();
        //getResources()这个方法获取应用标题，然后把要替换的地方替换掉
        String name = getResources().getString(R.string.app_name);
        // Every occurrence in the layout-provided text is replaced; replaceAll reads the first
        // argument as a regular expression, and this literal contains no special characters.
        content= content.replaceAll("易鹿购",name);
        tv_desc.setText(content);

         //公司名替换
        tv_company.setText(CommonUtil.getCompanyName());


        tvToolBar.setText("关于我们");
        // The toolbar must be installed before getSupportActionBar can return it; the action bar
        // title is blanked because tvToolBar carries the visible title.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        //添加默认的返回图标
        if (actionBar != null) {
            //设置标题
            actionBar.setTitle("");
            //设置返回键可用
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        //设置返回监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //状态栏和底栏变色
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
