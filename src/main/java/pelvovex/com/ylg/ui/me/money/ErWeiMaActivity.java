/*
 * Shows a payment QR code image loaded from the "url" extra, with three-step instructions and a
 * matching example picture chosen by the "title" extra. initView reads the views and both extras,
 * setListener fills in the image, text and picture, and processLogic sets up the toolbar and bar
 * colours.
 */
package pelvovex.com.ylg.ui.me.money;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.utils.CommonUtil;

public class ErWeiMaActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;

    private TextView tv_content;
    private SimpleDraweeView sdv_photo;

    private ImageView imageview;

    private String url;
    private String title;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_erweima);

        toolbar = (Toolbar) getViewById(R.id.toolbar);
        tvToolBar = (TextView) getViewById(R.id.tv_toolbar_title);
        tv_content = (TextView) getViewById(R.id.tv_content);
        sdv_photo = (SimpleDraweeView) getViewById(R.id.sdv_photo);
        imageview = (ImageView) getViewById(R.id.imageview);

        url = getIntent().getExtras().getString("url");
        title = getIntent().getExtras().getString("title");

    }

    @Override
    protected void setListener() {
        // The image is fetched from the url string and shown by the drawee view.
        sdv_photo.setImageURI(url);

        // title must be non-null. Only the exact title "微信支付二维码" selects the first text and
        // weixin_img picture, and every other title gets the second text with zhifubao_img.
        if (title.equals("微信支付二维码")) {
            tv_content.setText("第一步：将此二维码页面截图保存\n第二步：打开微信-发现-扫一扫，右上角相册按钮（如下图所示）\n第三步：从相册中选择已保存的二维码");
            imageview.setImageDrawable(getResources().getDrawable(R.mipmap.weixin_img));
        } else {
            tv_content.setText("第一步：将此二维码页面截图保存\n第二步：打开支付宝-扫一扫功能\n第三步：点击扫码页面的右上角相册（如下图所示），然后上传二维码");
            imageview.setImageDrawable(getResources().getDrawable(R.mipmap.zhifubao_img));
        }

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

        CommonUtil.setStatusBarColor(this, this.getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, this.getResources().getColor(R.color.main_color));
    }

}
