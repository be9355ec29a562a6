/*
 * Shows the user's subscribed goods in a list that three sort tabs can reorder, above a horizontal
 * strip of recommended goods. processLogic starts a refresh, and BGARefreshLayout then calls
 * onBGARefreshLayoutBeginRefreshing, which resets pageNo to 1 and requests the first page.
 * Load-more raises pageNo and requests the next page, but only while every page so far came back
 * with 20 rows. Both paths go through getMyFavouriteGoodsList, whose callback replaces or extends
 * focusList and ends the matching animation. The recommended goods come from a separate request
 * made once, apart from sorting and paging.
 */
package pelvovex.com.ylg.ui.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.LVFocusGoodsAdapter;
import pelvovex.com.ylg.adapter.RVHotGoodsAdapter;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.FocusGoodsBean;
import pelvovex.com.ylg.bean.RecommandGoodsBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.home.GoodsDetailActivity;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.L;
import pelvovex.com.ylg.utils.ToastUtil;

/**
 * <p>
 * 我订阅的商品
 * <p>
 * Lists the goods the user subscribes to, sorted by orderType and paged through
 * pull-to-refresh and load-more, above a horizontal strip of recommended goods.
 */

public class MyFocusActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private Toolbar mToolbar;
    /**
     * The three sort tabs; the selected one is drawn in main_color and the other two in gray.
     */
    private TextView tv_saleFirst, tv_orderFirst, tv_timeFirst;
    private BGARefreshLayout mBGARefreshLayout;
    private ListView lv_address;
    private RecyclerView rv_recommendGoods;
    private ScrollView mScrollView;

    /**
     * Rows behind the list: replaced on refresh, appended to on load-more, and indexed by row
     * position when a row opens its details.
     */
    private List<FocusGoodsBean> focusList;
    private List<RecommandGoodsBean> recommendList;

    private LVFocusGoodsAdapter mLVNewGoodsAdapter;//订阅商品listview 适配器

    /**
     * pageNo stays 0 until the refresh delegate sets it to 1 for the first request. isRefresh, as
     * it was when a request was sent, tells the shared request callback whether to replace
     * focusList or append to it, and which animation to end.
     */
    private int pageNo;
    /**
     * Read once in processLogic from the "user_access_token" config key, empty when absent, and
     * sent with every list request.
     */
    private String access_token;
    /**
     * Server sort key sent with each list request; it is always one of the three values set in
     * processLogic or onClick.
     */
    private String orderType;
    private boolean isRefresh = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_focus);
        setWindowStyle();
        mToolbar = getViewById(R.id.mToolbar);
        tv_saleFirst = getViewById(R.id.tv_saleFirst);
        tv_orderFirst = getViewById(R.id.tv_orderFirst);
        tv_timeFirst = getViewById(R.id.tv_timeFirst);
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
        lv_address = getViewById(R.id.lv_address);
        rv_recommendGoods = getViewById(R.id.rv_recommendGoods);
        mScrollView = getViewById(R.id.mScrollView);


    }

    @Override
    protected void setListener() {
        tv_saleFirst.setOnClickListener(this);
        tv_orderFirst.setOnClickListener(this);
        tv_timeFirst.setOnClickListener(this);
        mBGARefreshLayout.setDelegate(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        // The default sort is the same key the sales tab selects.
        orderType = "SellCountDESC";
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(MyFocusActivity.this, true));
        // The list is not fetched directly: starting the refresh makes the layout call
        // onBGARefreshLayoutBeginRefreshing, which sends the page 1 request.
        mBGARefreshLayout.beginRefreshing();
        //获取推荐商品数据
        getHotGoods();

    }

    /**
     * Each tab sets its sort key, highlights itself and grays the other two, then starts a refresh
     * so page 1 reloads in the new order.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_saleFirst:
                orderType = "SellCountDESC";
                pageNo = 1;
                isRefresh = true;
                tv_saleFirst.setTextColor(getResources().getColor(R.color.main_color));
                tv_orderFirst.setTextColor(Color.GRAY);
                tv_timeFirst.setTextColor(Color.GRAY);
                mBGARefreshLayout.beginRefreshing();
                break;

            case R.id.tv_orderFirst:
                orderType = "PresellCountDESC";
                pageNo = 1;
                isRefresh = true;
                tv_orderFirst.setTextColor(getResources().getColor(R.color.main_color));
                tv_saleFirst.setTextColor(Color.GRAY);
                tv_timeFirst.setTextColor(Color.GRAY);
                mBGARefreshLayout.beginRefreshing();

                break;

            case R.id.tv_timeFirst:
                orderType = "UpshelfTimeDESC";
                pageNo = 1;
                isRefresh = true;
                tv_timeFirst.setTextColor(getResources().getColor(R.color.main_color));
                tv_saleFirst.setTextColor(Color.GRAY);
                tv_orderFirst.setTextColor(Color.GRAY);
                mBGARefreshLayout.beginRefreshing();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化recycleView
     */
    private void initRecycleView(List<RecommandGoodsBean> list) {
        // A null or empty result leaves the strip unbound and only shows a toast.
        if (list != null && list.size() != 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_recommendGoods.setLayoutManager(linearLayoutManager);

            // The adapter gets the parsed list directly; recommendList is not filled.
            RVHotGoodsAdapter mAdapter = new RVHotGoodsAdapter(this, list);
            rv_recommendGoods.setAdapter(mAdapter);
        } else {
            showToast("没有数据");
        }
    }

    /**
     * 初始化listView数据
     */
    private void initFocusListView() {
        // A null or empty list unbinds the old rows. Otherwise every refresh builds a new adapter
        // over the current focusList object.
        if (focusList != null && focusList.size() != 0) {
            mLVNewGoodsAdapter = new LVFocusGoodsAdapter(this, focusList);
            lv_address.setAdapter(mLVNewGoodsAdapter);
            // Run again after every rebuild; refreshFocusListView repeats it after appended rows.
            CommonUtil.setListViewHeightBasedOnChildren(lv_address);
            // Puts the list back at its first row after each refresh or re-sort.
            lv_address.setSelection(0);
        /*
            设置listView的点击事件
        */
            lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    gotoGoodsDetail(position);
                }
            });
        } else {
            lv_address.setAdapter(null);
        }

    }

    /**
     * 去商品详情
     *
     * @param position
     */
    private void gotoGoodsDetail(int position) {
        Intent i = new Intent(this, GoodsDetailActivity.class);
        // position can index focusList directly because the adapter was built over this same list
        // object; the product id goes out as the "id" extra.
        i.putExtra("id", focusList.get(position).getProductId());

        startActivity(i);
    }

    /**
     * 刷新订阅商品listView数据
     */
    private void refreshFocusListView() {
        // Enough only because the append path adds to the list object this adapter already holds;
        // a replaced list goes through initFocusListView instead.
        mLVNewGoodsAdapter.notifyDataSetChanged();
        CommonUtil.setListViewHeightBasedOnChildren(lv_address);
    }


    /***
     * 获取我所订阅的商品列表
     */
    private void getMyFavouriteGoodsList() {
        // Example: a load-more is in flight and a tab click sets isRefresh to true; this copy
        // stays false, so the late page still ends the load-more animation, while the live
        // isRefresh check below drops its rows.
        final boolean refresh = isRefresh;
        BaseApi.getproductFavouriteList(this, new IRequestCallBack() {

            @Override
            public void success(Object result, String requestType) throws JSONException {

                JSONObject mJSONObject = new JSONObject(result.toString());
                // The rows sit under the "list" key of the response; optString gives an empty
                // string when that key is missing, and that string is passed to JsonUtil as it is.
                String json = mJSONObject.optString("list");

                L.e("json:" + requestType);
                final Type type = new TypeToken<List<FocusGoodsBean>>() {
                }.getType();
                // refresh is what isRefresh was when the request was sent.
                if (refresh) {
                    mBGARefreshLayout.endRefreshing();
                    // A new list object replaces the old one, so a new adapter must be built; the
                    // old adapter still points at the old list.
                    focusList = JsonUtil.jsonCastToObject(json, type);
                    initFocusListView();
                } else {
                    mBGARefreshLayout.endLoadingMore();
                    List<FocusGoodsBean> list = JsonUtil.jsonCastToObject(json, type);
                    // Appends to the list object the adapter holds, so notifyDataSetChanged alone
                    // shows the new rows. A refresh begun since then reloads page 1, so this page
                    // is dropped.
                    if (!isRefresh) {
                        focusList.addAll(list);
                        refreshFocusListView();
                    }

                }


            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                // Each failure ends only the animation its own request started; rows already shown
                // stay.
                if (refresh) {
                    mBGARefreshLayout.endRefreshing();
                } else {
                    mBGARefreshLayout.endLoadingMore();
                    // The failed page is asked for again by the next load-more.
                    if (!isRefresh) {
                        // Example: page 2 fails, pageNo drops back to 1, and the next load-more
                        // raises it to 2 again.
                        pageNo--;
                    }
                }
            }
        }, pageNo, orderType, access_token);
    }

    /**
     * 获取热门商品
     */
    private void getHotGoods() {
        BaseApi.getHotGoods(this, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                final Type type = new TypeToken<List<RecommandGoodsBean>>() {
                }.getType();
                // Unlike the list request, the whole response body is parsed as the array.
                List<RecommandGoodsBean> list = JsonUtil.jsonCastToObject(result.toString(), type);
                initRecycleView(list);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                L.e("请求失败：" + error.getDesc());
                // On failure the strip stays empty and only the error text is shown.
                showToast(error.getDesc());
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Every refresh resets to page 1, whether it comes from a pull, from processLogic or from
        // a tab click.
        pageNo = 1;
        isRefresh = true;
        getMyFavouriteGoodsList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        //每页都满20条，才加载更多
        if (focusList != null && focusList.size() > 19 && focusList.size() >= 20 * pageNo) {
            pageNo++;
            isRefresh = false;
            getMyFavouriteGoodsList();
            // true tells the layout a load-more has begun, which the callback later ends with
            // endLoadingMore; false means none began.
            return true;
        } else {
            ToastUtil.shortToast("暂无更多数据");
            return false;
        }

    }
}
