/*
 * Hosts a three-tab screen in which a ViewPager of three ticket-list fragments is kept in step
 * with three radio buttons. onCreate inflates the shared two-switch layout. initView then binds
 * the views and ties each button to a page index, setStatusBar sets up the toolbar and bar
 * colours, and initViewPager installs the fragments. Selection flows both ways: a button click
 * moves the pager, and a swipe checks the button at the same index through radioArray. Buttons,
 * array slots and fragment order must therefore stay aligned.
 */
package pelvovex.com.ylg.ui.me.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.finalteam.toolsfinal.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.utils.CommonUtil;

public class DJQSelectedActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private RadioButton rb_left, rb_middle, rb_right;
    private FragmentAdapter fragmentAdapter;
    private RadioButton[] radioArray;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView tvTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_two_switch);

        // Order matters because setStatusBar writes to tvTool and initViewPager uses viewPager,
        // and initView assigns both.
        initView();
        setStatusBar();
        initViewPager();
    }

    private void initView() {

        tvTool = findViewById(R.id.tv_toolbar_title);
        rb_left = (RadioButton) findViewById(R.id.rb_left);
        rb_middle = (RadioButton) findViewById(R.id.rb_middle);
        rb_right = (RadioButton) findViewById(R.id.rb_right);
        viewPager = (ViewPager) findViewById(R.id.vp_home_page);
        toolbar = findViewById(R.id.toolbar);

        rb_left.setText("未使用");
        rb_middle.setText("已使用");
        rb_right.setText("已过期");
        // Slot i holds the button for pager page i. onPageSelected indexes this array directly, so
        // it needs as many entries as there are fragments.
        radioArray = new RadioButton[3];
        radioArray[0] = rb_left;
        radioArray[1] = rb_middle;
        radioArray[2] = rb_right;
        rb_left.setOnClickListener(new MyOnClickListener(0));
        rb_middle.setOnClickListener(new MyOnClickListener(1));
        rb_right.setOnClickListener(new MyOnClickListener(2));
    }

    private void setStatusBar() {

        // Relies on initView having already assigned tvTool, since the text is set before the
        // lookup that follows.
        tvTool.setText("我的赢家券");
        tvTool = findViewById(R.id.tv_toolbar_title);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Clears the built-in title so that only the custom title view shows text.
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
    }

    private void initViewPager() {

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new Fragment_DJQ_Nouse());
        fragmentList.add(new Fragment_DJQ_Yesuse());
        fragmentList.add(new Fragment_DJQ_Yesnouse());

        // 初始化适配器
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        // ViewPager raises limits below 1 to 1, so the pages next to the current one are still
        // created and kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Assumes position is 0 to 2, matching the three slots in radioArray.
                radioArray[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {

            // The button is also checked explicitly to cover a click on the page already shown. In
            // that case setCurrentItem sees no change of selection and onPageSelected does not
            // run.
            viewPager.setCurrentItem(index);
            if (index == 0) {
                rb_left.setChecked(true);
            } else if (index == 1) {
                rb_middle.setChecked(true);
            } else if (index == 2) {
                rb_right.setChecked(true);
            }
        }
    }

}
