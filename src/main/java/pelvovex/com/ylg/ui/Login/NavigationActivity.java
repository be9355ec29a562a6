/*
 * Shows a fullscreen swipeable intro with page indicator dots, plus a button that opens
 * MainActivity. initView pairs each page of the scroll layout with the dot at the same index, and
 * the scroll layout reports page changes through OnViewChange. The dot for the current page is
 * disabled and all others are enabled.
 */
package pelvovex.com.ylg.ui.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.widgets.MyScrollLayout;
import pelvovex.com.ylg.widgets.OnViewChangeListener;

public class NavigationActivity extends BaseActivity implements OnViewChangeListener {

    private MyScrollLayout mScrollLayout;
    private LinearLayout pointLLayout;
    private TextView tvGoon;
    private ImageView[] imgs;
    private int count;
    private int currentItem;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_navigation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏

        mScrollLayout = (MyScrollLayout) getViewById(R.id.scrolllayout);
        pointLLayout = (LinearLayout) getViewById(R.id.llayout);
        tvGoon = (TextView) getViewById(R.id.tv_goon);
        count = mScrollLayout.getChildCount();
        // One dot per page, so the point layout needs at least as many ImageView children as the
        // scroll layout has pages.
        imgs = new ImageView[count];

        for (int i = 0; i < count; i++) {
            imgs[i] = (ImageView) pointLLayout.getChildAt(i);
            imgs[i].setEnabled(true);
            imgs[i].setTag(i);
        }

        currentItem = 0;
        // Marks the first page as current before any swipe happens.
        imgs[currentItem].setEnabled(false);
        mScrollLayout.SetOnViewChangeListener(this);
    }

    @Override
    protected void setListener() {
        tvGoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes the intro, so Back from MainActivity does not return here.
                startActivity(new Intent(NavigationActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }


    @Override
    public void OnViewChange(int position) {
        setcurrentPoint(position);
    }

    private void setcurrentPoint(int position) {

        // Out-of-range and repeated positions are ignored; with 3 pages, position 3 or -1 returns
        // at once.
        if (position < 0 || position > count - 1 || currentItem == position) {
            return;
        }
        // Re-enables the old dot before disabling the new one, so exactly one dot is disabled at
        // any time.
        imgs[currentItem].setEnabled(true);
        imgs[position].setEnabled(false);
        currentItem = position;
    }
}
