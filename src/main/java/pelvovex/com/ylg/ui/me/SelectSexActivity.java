/*
 * Lets the user pick a sex, with a check mark on the value passed in the "sex" extra, and returns
 * the choice to the caller. Tapping either row marks it, sets result code 102 with the choice in
 * the "sex" extra, and finishes at once. The toolbar's back arrow finishes with no result set.
 */
package pelvovex.com.ylg.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.utils.CommonUtil;

/**
 * 更改性别
 */
public class SelectSexActivity extends BaseActivity {


    private Toolbar toolbar;
    private TextView tvToolBar;
    /**
     * Check marks beside the two rows; setListener hides the ones that do not match the incoming
     * value.
     */
    private ImageView boy_img, girl_img;
    private LinearLayout boy_ll, girl_ll;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_select_sex);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        boy_img = getViewById(R.id.boy_img);
        girl_img = getViewById(R.id.gril_img);
        boy_ll = getViewById(R.id.boy_ll);
        girl_ll = getViewById(R.id.girl_ll);

    }

    @Override
    protected void setListener() {
        boy_ll.setOnClickListener(this);
        girl_ll.setOnClickListener(this);

        // No extras hides both check marks. "男" shows only the boy mark, "女" only the girl mark,
        // and any other value, or none, hides both.
        Bundle b = getIntent().getExtras();
        // Reads the extras again rather than testing b; both come from the same intent.
        if (getIntent().getExtras() == null) {
            girl_img.setVisibility(View.GONE);
            boy_img.setVisibility(View.GONE);
        } else {
            if ("男".equals(b.getString("sex"))) {
                girl_img.setVisibility(View.GONE);
            } else if ("女".equals(b.getString("sex"))) {
                boy_img.setVisibility(View.GONE);
            } else {
                girl_img.setVisibility(View.GONE);
                boy_img.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // 标题
        setSupportActionBar(toolbar);
        tvToolBar.setText("修改性别");
        // The action bar title is blanked so the title shows only in tv_toolbar_title, and the up
        // arrow is wired to finish.
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle("");
            mActionBar.setDisplayHomeAsUpEnabled(true);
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

    @Override
    public void onClick(View v) {
        // The caller has to match result code 102 to read the new value; a tap on any other view
        // sends nothing and leaves the screen open.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.boy_ll:
                boy_img.setVisibility(View.VISIBLE);
                girl_img.setVisibility(View.GONE);
                intent.putExtra("sex", "男");
                setResult(102, intent);
                finish();
                break;
            case R.id.girl_ll:
                girl_img.setVisibility(View.VISIBLE);
                boy_img.setVisibility(View.GONE);
                intent.putExtra("sex", "女");
                setResult(102, intent);
                finish();
                break;

            default:
                break;

        }
    }


}
