/*
 * Hosts the order list as tabs: each tab is a MyOrderFragment built with a status code from a
 * fixed list of six items, paged by a ViewPager tied to a TabLayout. processLogic must run the
 * steps in order: read the initial tab index from the intent, build the item list, then create the
 * fragments and tabs from that list.
 */
package pelvovex.com.ylg.ui.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;

public class MyOrderActivity extends BaseActivity {

    private ViewPager mViewPager;
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private List<Fragment> fragmentList;
    private FragmentAdapter mFragmentPagerAdapter;
    /**
     * Index in this list is the tab position; the same index picks the fragment and the tab text.
     */
    private List<Item> list;
    /**
     * Defaults to 0, the first tab, when the extra is absent.
     */
    private int selectNo = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_order);
        setWindowStyle();
        mToolbar = getViewById(R.id.mToolbar);
        mTabLayout = getViewById(R.id.mTabLayout);
        mViewPager = getViewById(R.id.mViewPager);
    }

    @Override
    protected void setListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        initDataByIntent();
        initMap();
        initTabLayout();
    }

    private void initDataByIntent() {
        selectNo = getIntent().getIntExtra("selectNo", 0);
    }

    private void initMap() {
        list = new ArrayList<>();
        // -1 is the status for the all-orders tab; tab order follows this list, not the numeric
        // codes (0, 1, 3, 7, 2).
        list.add(new Item(-1, "全部"));
        list.add(new Item(0, "待付款"));
        list.add(new Item(1, "待发货"));
        list.add(new Item(3, "待收货"));
        list.add(new Item(7, "已完成"));
        list.add(new Item(2, "已取消"));
    }

    private void initTabLayout() {

        fragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < list.size(); i++) {
            // Fragments are created up front, one per item at the same index.
            MyOrderFragment fragment = new MyOrderFragment(list.get(i).status);
            fragmentList.add(fragment);
        }
        mFragmentPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // 用来把tablayout和viewPager关联起来
        // 这个东西有一个缺点，就是tabLayout上的text由title决定
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < list.size(); i++) {
            // An index outside 0 to 5 matches no tab, so the pager's current page, the first,
            // stays selected.
            if (i == selectNo) {
                mTabLayout.getTabAt(i).setText(list.get(i).type).select();
            } else {
                mTabLayout.getTabAt(i).setText(list.get(i).type);
            }
        }
    }

    /**
     * Serves the pre-built fragments by position; the page count is the list size.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;

        public FragmentAdapter(FragmentManager fm, List<Fragment> list) {

            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    /**
     * Pairs the status code handed to MyOrderFragment with the tab label.
     */
    public class Item {
        int status;
        String type;

        public Item(int status, String type) {
            this.status = status;
            this.type = type;
        }
    }
}
