/*
 * Hosts one swipeable page per stored currency-rate entry, each a FragmentAllGoodsList bound to
 * its RMBRate, under a tab strip, and opens on the tab index passed in the launching intent.
 * initView finds the views, registers for EventBus events and opens the database. setListener then
 * reads the rate list and builds the tabs, pages and adapter from it, so it depends on db already
 * being set. When an EventGoodsCurrentPrice event arrives, only the visible page re-reads its
 * price header, and the registration is dropped in onDestroy.
 */
package pelvovex.com.ylg.ui.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.SwitchFragmentAdapter;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseDB;
import pelvovex.com.ylg.base.BaseFragment;
import pelvovex.com.ylg.bean.RMBRate;
import pelvovex.com.ylg.kit.EventGoodsCurrentPrice;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.L;

/**
 * 全部商品activity的顶部入口
 */
public class AllGoodsTopActivity extends BaseActivity {

    private ViewPager vp_market;
    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;
    private TabLayout tab_market;
    private SwitchFragmentAdapter adapter;
    private List<RMBRate> rmbRateList = new ArrayList<>();
    private BaseDB db;
    /**
     * Pages in tab order; index i here matches tab i and rmbRateList entry i.
     */
    private ArrayList<BaseFragment> fragmentList;
    /**
     * Index of the tab to open on, taken from the "selected" extra.
     */
    private int selectInt;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_all_goods_top);

        toolbar = (Toolbar) getViewById(R.id.toolbar);
        tab_market = (TabLayout) getViewById(R.id.tab_market);
        vp_market = (ViewPager) getViewById(R.id.vp_market);
        tvToolBar = (TextView) getViewById(R.id.tv_toolbar_title);

        EventBus.getDefault().register(this);
        // The launching intent must carry extras; getInt yields 0 when "selected" is missing, so
        // the first tab opens.
        selectInt = getIntent().getExtras().getInt("selected");
        db = new BaseDB(this);
    }

    @Override
    protected void setListener() {
        rmbRateList = db.selectRmbList();
        fragmentList = new ArrayList<BaseFragment>();
        if (rmbRateList != null) {
            List<String> titleList = new ArrayList<String>();
            // Stops one short of the end, so a list of 4 rates gives 3 tabs and 3 pages, and the
            // last entry is never shown.
            for (int i = 0; i < rmbRateList.size() - 1; i++) {
                RMBRate rmbRate = rmbRateList.get(i);
                titleList.add(rmbRate.getCountry());
                if (selectInt == i) {
                    tab_market.addTab(tab_market.newTab(), true);
                } else {
                    tab_market.addTab(tab_market.newTab());
                }
                FragmentAllGoodsList fragmentAllGoodsList = new FragmentAllGoodsList();
                fragmentAllGoodsList.setIndexData(rmbRate);
                fragmentList.add(fragmentAllGoodsList);
            }
            adapter = new SwitchFragmentAdapter(getSupportFragmentManager(), fragmentList, titleList);
            vp_market.setAdapter(adapter);
            // Keeps one page on each side of the current one alive, so a neighbour keeps its
            // loaded chart and list when swiped back to.
            vp_market.setOffscreenPageLimit(1);

            // The first colour is for unselected tab text, the second for the selected tab.
            tab_market.setTabTextColors(getResources().getColor(R.color.grey), getResources().getColor(R.color.main_color));
            // setupWithViewPager rebuilds the tabs from the adapter's page titles and replaces
            // those added in the loop, which is why the wanted tab is selected again below.
            tab_market.setupWithViewPager(vp_market);
            // If selectInt is past the last page, no tab is picked here and the pager stays where
            // setup left it.
            for (int i = 0; i < fragmentList.size(); i++) {
                if (i == selectInt)
                    tab_market.getTabAt(i).select();
            }
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("全部商品");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is shown in tvToolBar instead, so the bar's own title is blanked.
            actionBar.setTitle("");//去掉原来的标题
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

    /**
     * Only the page currently shown refreshes its price header; with no pages nothing does.
     * fragmentList is filled in setListener and is null before that runs.
     */
    @Subscribe
    public void onEventMainThread(EventGoodsCurrentPrice event) {
        L.e("onEventMainThread收到了消息：" + event.getMsg());
        if (fragmentList.size() > 0) {
            ((FragmentAllGoodsList) fragmentList.get(vp_market.getCurrentItem())).setData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }


}
