/*
 * Runs the shopping cart screen: a pull-down refresh loads the cart items and a horizontal row of
 * recommended goods. The cart list lets the user pick items, delete one, open one, or send the
 * picked ones to the order screen. Selection lives in selectStatusList, a list parallel to
 * marketCarList where 0 means picked and 1 means not, and the adapter, the select-all button, the
 * cost total and the order step all read it by index. Each change to selection or to the cart ends
 * in countCost, which rewrites the shown total from the picked items.
 */
package pelvovex.com.ylg.ui.buycar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.LVMarketCarGoodsAdapter;
import pelvovex.com.ylg.adapter.RVHotGoodsAdapter;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.base.BaseFragment;
import pelvovex.com.ylg.bean.MarketCarGoodsBean;
import pelvovex.com.ylg.bean.RecommandGoodsBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.home.GoodsDetailActivity;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.L;
import pelvovex.com.ylg.utils.XMGTools;
import pelvovex.com.ylg.view.MyListView;
import pelvovex.com.ylg.view.MyScrollView;

/**
 * 购物车
 */

public class FragmentBuycar extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, LVMarketCarGoodsAdapter.RadioStatusListener, View.OnClickListener, MyListView.DelButtonClickListener {
    private RecyclerView rv_recommendGoods;
    private BGARefreshLayout mBGARefreshLayout;
    private MyListView lv_marketCarList;
    private TextView tv_takeOrderButton, tv_cost;
    private RadioButton rb_allChoose;
    private MyScrollView myScrollView;

    /**
     * Cart items from the last successful refresh; indexes here match list rows and
     * selectStatusList entries.
     */
    private List<MarketCarGoodsBean> marketCarList;
    private LVMarketCarGoodsAdapter mLVNewGoodsAdapter;
    /**
     * One entry per cart item, 0 picked and 1 not picked; it must stay the same length as
     * marketCarList, since countCost and gotoOrderActivity index both with the same i.
     */
    private List<Integer> selectStatusList;
    /**
     * True while every item is picked; the select-all click reads it to choose whether to clear or
     * fill all entries.
     */
    private boolean isChecked = true;
    /**
     * Read once in processLogic, with an empty string when no token is stored; it is sent with the
     * cart and delete requests but not with the recommendations request.
     */
    private String access_token;

    private Toolbar mToolbar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_buycar);
        //基础控件初始化

        rv_recommendGoods = (RecyclerView) getViewById(R.id.rv_recommendGoods);
        mBGARefreshLayout = (BGARefreshLayout) getViewById(R.id.mBGARefreshLayout);
        lv_marketCarList = (MyListView) getViewById(R.id.lv_marketCarList);
        tv_takeOrderButton = (TextView) getViewById(R.id.tv_takeOrderButton);
        tv_cost = (TextView) getViewById(R.id.tv_cost);
        rb_allChoose = (RadioButton) getViewById(R.id.rb_allChoose);
        myScrollView = (MyScrollView) getViewById(R.id.myScrollView);
        //点击事件初始化
        rb_allChoose.setOnClickListener(this);

        mToolbar = (Toolbar) getViewById(R.id.mToolbar);
    }

    @Override
    protected void setListener() {
        mBGARefreshLayout.setDelegate(this);
        tv_takeOrderButton.setOnClickListener(this);
        lv_marketCarList.setDelButtonClickListener(this);
        myScrollView.setMyListView(lv_marketCarList);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back on the toolbar closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        // 设置下拉刷新
        BGANormalRefreshViewHolder refreshViewHolder =
                new BGANormalRefreshViewHolder(getActivity(), true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Starting the refresh calls back onBGARefreshLayoutBeginRefreshing through the delegate
        // set in setListener, which sends the first cart and recommendation requests.
        mBGARefreshLayout.beginRefreshing(); //刷新

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Both requests go out together and answer independently; only the cart answer ends the
        // refresh animation.
        initMarketCarData();
        initRecommendData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false turns down load-more, so the cart is only reloaded by pulling down.
        return false;
    }

    private void initRecycleView(List<RecommandGoodsBean> list) {
        // A null or empty result keeps the old adapter in place and only shows a toast.
        if (list != null && list.size() != 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_recommendGoods.setLayoutManager(linearLayoutManager);
            // A fresh adapter is built on every refresh rather than updating the old one.
            RVHotGoodsAdapter mAdapter = new RVHotGoodsAdapter(getActivity(), list);
            rv_recommendGoods.setAdapter(mAdapter);
        } else {
            showToast("没有数据");
        }
    }

    private void gotoGoodsDetail(int position) {
        Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
        // position comes straight from the list click, so it indexes marketCarList; the product
        // id, not the cart entry id used for deletion, is passed as "id".
        i.putExtra("id", marketCarList.get(position).getProductId());
        startActivity(i);
    }

    /**
     * Every refresh marks all items as selected (status 0), so the cost starts at the full cart
     * total and select-all is checked.
     */
    private void initMarketCarListView() {
        if (marketCarList != null && marketCarList.size() != 0) {
            selectStatusList = new ArrayList<>();
            for (int i = 0; i < marketCarList.size(); i++) {
                selectStatusList.add(0);
            }
            isChecked = true;
            rb_allChoose.setChecked(true);
            initListView();
        } else {
            showToast("购物车中没有商品");
            // An empty or missing cart hides the list and shows a placeholder instead of a total,
            // and countCost is not run.
            lv_marketCarList.setVisibility(View.GONE);
            tv_cost.setText("￥__.__");
        }
    }

    /**
     * Shared by refresh and the select-all click: it rebuilds the adapter over the current two
     * lists, so a replaced selectStatusList only shows after this runs.
     */
    private void initListView() {
        if (marketCarList != null && marketCarList.size() != 0) {
            lv_marketCarList.setVisibility(View.VISIBLE);
            mLVNewGoodsAdapter = new LVMarketCarGoodsAdapter(getActivity(), marketCarList, selectStatusList);
            mLVNewGoodsAdapter.setRadioStatusListener(this);
            lv_marketCarList.setAdapter(mLVNewGoodsAdapter);
            lv_marketCarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    gotoGoodsDetail(position);
                }
            });
            // The list's height is recomputed from its rows here, and again after each delete,
            // since removing a row changes it.
            CommonUtil.setListViewHeightBasedOnChildren(lv_marketCarList);
            countCost();
        } else {
            showToast("购物车中没有商品");
            lv_marketCarList.setVisibility(View.GONE);
            tv_cost.setText("￥__.__");
        }
    }

    private void initMarketCarData() {
        //商品请求部分
        BaseApi.getMarketCarGoods(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                // The cart may have been closed before the answer came: nothing is left to fill
                // (so in the recommendations' answer too).
                if (getActivity() == null) {
                    return;
                }
                mBGARefreshLayout.endRefreshing();
                JSONObject jobj = new JSONObject(result.toString());
                // optString gives an empty string when "list" is missing, and that text is what
                // JsonUtil turns into the item list.
                String info = jobj.optString("list");
                Type type = new TypeToken<List<MarketCarGoodsBean>>() {
                }.getType();
                marketCarList = JsonUtil.jsonCastToObject(info, type);
                // Replacing marketCarList here is why selection is rebuilt in
                // initMarketCarListView: the old statuses no longer match the new items.
                initMarketCarListView();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                // Failure ends the animation but leaves the last shown cart unchanged.
                mBGARefreshLayout.endRefreshing();
                L.e("Information:" + error.getDesc());
            }
        }, access_token);
    }

    /**
     * 推荐商品
     */
    private void initRecommendData() {
        BaseApi.getCarRecommendGoods(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                if (getActivity() == null) {
                    return;
                }
                Type type = new TypeToken<List<RecommandGoodsBean>>() {
                }.getType();
                // Unlike the cart answer, the whole response body is parsed as the list, with no
                // wrapping field.
                List<RecommandGoodsBean> list = JsonUtil.jsonCastToObject(result.toString(), type);
                initRecycleView(list);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                // Failure only prints the trace; the old recommendations stay shown and no toast
                // is given.
                error.printStackTrace();
            }
        });
    }

    @Override
    public void onRadioStatusChanged(int position, int status) {
        // status is the new 0 or 1 for that row as reported by the adapter.
        selectStatusList.set(position, status);

        // Since picked is 0, the sum counts unpicked rows: [0,1,0] gives 1, so select-all is
        // cleared, while [0,0,0] gives 0 and it is checked.
        int sum = 0;
        for (int i = 0; i < selectStatusList.size(); i++) {
            sum = sum + selectStatusList.get(i);
        }
        if (sum == 0) {
            rb_allChoose.setChecked(true);
            isChecked = true;

        } else {
            rb_allChoose.setChecked(false);
            isChecked = false;
        }

        mLVNewGoodsAdapter.notifyDataSetChanged();
        countCost();
    }

    /**
     * Adds num times price for each picked row, with the price taken from XMGTools for that item.
     * Example: two picked rows, 2 at 9.5 and 1 at 3, give 22.0, shown as "￥22.00"; with nothing
     * picked it shows "￥0.00". DecimalFormat's default half-even rounding applies past two places.
     */
    private void countCost() {
        double cost = 0.0;
        for (int i = 0; i < marketCarList.size(); i++) {
            if (selectStatusList.get(i) == 0) {
                MarketCarGoodsBean bean = marketCarList.get(i);
                double price = XMGTools.getMarketGoodsPrice(getActivity(), bean);
                cost = cost + marketCarList.get(i).getNum() * price;
            }
        }
        DecimalFormat fnum = new DecimalFormat("##0.00");
        tv_cost.setText("￥" + fnum.format(cost));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_takeOrderButton: //下单
                gotoOrderActivity();
                break;
            case R.id.rb_allChoose://全选
                // A missing cart is swapped for an empty list so the loops below run zero times;
                // initListView then shows the empty-cart state.
                if (marketCarList == null || marketCarList.size() == 0) {
                    marketCarList = new ArrayList<>();
                }
                // When all are picked the click sets every row to 1; otherwise it picks every row
                // with 0, even if only some were unpicked.
                if (isChecked) {
                    selectStatusList = new ArrayList<>();
                    for (int i = 0; i < marketCarList.size(); i++) {
                        selectStatusList.add(1);
                    }
                } else {
                    selectStatusList = new ArrayList<>();
                    for (int i = 0; i < marketCarList.size(); i++) {
                        selectStatusList.add(0);
                    }
                }
                initListView();
                // isChecked is flipped after the lists are rebuilt and then forced onto the
                // button, overriding whatever check state the button's own click set.
                isChecked = isChecked ? false : true;
                rb_allChoose.setChecked(isChecked);
                break;
        }
    }

    /**
     * 获取选中的商品并跳转到下单页面
     */
    private void gotoOrderActivity() {

        List<MarketCarGoodsBean> tempList = new ArrayList<>();
        if (marketCarList != null && marketCarList.size() != 0) {
            for (int i = 0; i < marketCarList.size(); i++) {
                // Only rows with status 0 are sent; the loop relies on selectStatusList having one
                // entry per cart item.
                if (selectStatusList.get(i) == 0) {
                    tempList.add(marketCarList.get(i));
                }
            }

            if (tempList != null && tempList.size() != 0) {
                Intent i = new Intent(getActivity(), OrderActivity.class);
                // ArrayList implements Serializable, so the cast holds for the list itself.
                i.putExtra("MarketCarGoods", (Serializable) tempList);
                startActivity(i);
            } else {
                showToast("请至少选中一种商品");
            }
        } else {
            // This branch is for an empty or missing cart; the toast above is for a cart with
            // nothing picked.
            showToast("您没有选择商品");
        }
    }

    /**
     * 删除购物车商品
     *
     * @param position
     */
    @Override
    public void clickHappend(final int position) {
        showLoadingDialog("正在加载...");
        // The cart entry id is read when the request is sent, from the row at the index pressed;
        // the dialog is dismissed in both callbacks.
        BaseApi.deleteCartGoods(new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                // Local rows are removed only after the server confirms. Because position is an
                // int, remove(int) removes by index from both lists rather than removing a
                // matching Integer value.
                marketCarList.remove(position);
                // 选中状态与商品按下标对应，需同步删除
                selectStatusList.remove(position);
                mLVNewGoodsAdapter.notifyDataSetChanged();
                CommonUtil.setListViewHeightBasedOnChildren(lv_marketCarList);
                countCost();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                showToast("删除失败");
            }
        }, access_token, marketCarList.get(position).getId());
    }
}
