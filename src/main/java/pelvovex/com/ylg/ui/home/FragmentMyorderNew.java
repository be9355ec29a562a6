/*
 * Fragment form of the all-goods tab screen: one FragmentAllGoodsList page per stored rate entry
 * under a tab strip, built in setListener from the database opened in initView. Its pages live in
 * the child fragment manager. An EventGoodsCurrentPrice event makes only the visible page refresh
 * its price header, and the EventBus registration made in initView is dropped in onDestroy.
 */
package pelvovex.com.ylg.ui.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.SwitchFragmentAdapter;
import pelvovex.com.ylg.base.BaseDB;
import pelvovex.com.ylg.base.BaseFragment;
import pelvovex.com.ylg.bean.RMBRate;
import pelvovex.com.ylg.kit.EventGoodsCurrentPrice;
import pelvovex.com.ylg.utils.L;

public class FragmentMyorderNew extends BaseFragment {

    private ViewPager vp_market;
    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;
    private TabLayout tab_market;
    private SwitchFragmentAdapter adapter;
    private List<RMBRate> rmbRateList = new ArrayList<>();
    private BaseDB db;
    private ArrayList<BaseFragment> fragmentList;
    /**
     * Nothing in this class assigns it, so it stays 0 and the first tab is the one selected.
     */
    private int selectInt;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_all_goods_top);

        toolbar = (Toolbar) getViewById(R.id.toolbar);
        tab_market = (TabLayout) getViewById(R.id.tab_market);
        vp_market = (ViewPager) getViewById(R.id.vp_market);

        EventBus.getDefault().register(this);
        db = new BaseDB(getActivity());
    }


    @Override
    protected void setListener() {
        rmbRateList = db.selectRmbList();
        fragmentList = new ArrayList<BaseFragment>();
        if (rmbRateList!=null){
            List<String> titleList=new ArrayList<String>();
            // Stops one short of the end, so n rate entries give n-1 tabs and pages.
            for (int i = 0 ; i<rmbRateList.size()-1;i++){
                RMBRate rmbRate=rmbRateList.get(i);
                titleList.add(rmbRate.getCountry());
                if(selectInt==i){
                    tab_market.addTab(tab_market.newTab(), true);
                }else {
                    tab_market.addTab(tab_market.newTab());
                }
                FragmentAllGoodsList fragmentAllGoodsList=new FragmentAllGoodsList();
                fragmentAllGoodsList.setIndexData(rmbRate);
                fragmentList.add(fragmentAllGoodsList);
            }
            // Pages go into this fragment's child manager, so they live and go with it.
            adapter = new SwitchFragmentAdapter(getChildFragmentManager(), fragmentList, titleList);
            vp_market.setAdapter(adapter);
            // Keeps one neighbour page on each side in memory.
            vp_market.setOffscreenPageLimit(1);

            tab_market.setTabTextColors(getResources().getColor(R.color.grey),getResources().getColor(R.color.main_color));
            // Rebuilds the tabs from the adapter's titles and replaces those added above, so the
            // selection is made again afterwards.
            tab_market.setupWithViewPager(vp_market);
            for (int i = 0 ; i <fragmentList.size();i++){
                if(i==selectInt)
                tab_market.getTabAt(i).select();
            }
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }

    /**
     * Only the page currently shown refreshes its price header; with no pages nothing does.
     */
    @Subscribe
    public void onEventMainThread(EventGoodsCurrentPrice event) {
        L.e("onEventMainThread收到了消息：" + event.getMsg());
        // fragmentList is created only in setListener and is null before that runs.
        if (fragmentList.size() > 0) {
            ((FragmentAllGoodsList) fragmentList.get(vp_market.getCurrentItem())).setData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the destroyed fragment stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

}
