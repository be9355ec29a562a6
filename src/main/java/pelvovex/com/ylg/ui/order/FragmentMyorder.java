/*
 * Shows a goods list in a pull-to-refresh ListView, and a tap opens GoodsDetailActivity with the
 * tapped bean and its id. processLogic starts a refresh, the refresh delegate calls
 * getGlobalGoods, and its success callback parses the response into RecommandGoodsBean objects and
 * passes them to initRecycleView. Each successful load builds a new adapter and click listener; a
 * null or empty result shows a "no data" toast and leaves the previous rows in place.
 */
package pelvovex.com.ylg.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.LVGlobalGoodsAdapter;
import pelvovex.com.ylg.base.BaseFragment;
import pelvovex.com.ylg.bean.RecommandGoodsBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.home.GoodsDetailActivity;
import pelvovex.com.ylg.utils.L;

public class FragmentMyorder extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView lv_globalGoods;
    private BGARefreshLayout mBGARefreshLayout;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_myorder);
        lv_globalGoods = getViewById(R.id.lv_globalGoods);
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
    }

    @Override
    protected void setListener() {
        mBGARefreshLayout.setDelegate(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // 设置下拉刷新
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        // Shows the header and fires the delegate's refresh callback, which is what makes the
        // first request; the delegate is the one set in setListener.
        mBGARefreshLayout.beginRefreshing();
    }

    /**
     * Left empty, so the list does not reload when the fragment is shown again.
     */
    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        getGlobalGoods();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more is disabled; only the refresh path fetches data.
        return false;
    }

    /**
     * 初始化数据
     */
    private void initRecycleView(final List<RecommandGoodsBean> list) {
        // Returning early keeps whatever adapter an earlier load set.
        if (list ==null||list.size()==0){
            showToast("没有数据");
            return;
        }
        LVGlobalGoodsAdapter mAdapter = new LVGlobalGoodsAdapter(getActivity(), list);
        lv_globalGoods.setAdapter(mAdapter);
        lv_globalGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
                // The cast needs RecommandGoodsBean to implement Serializable, otherwise it throws
                // ClassCastException on tap.
                i.putExtra("goodsBean", (Serializable) list.get(position));
                i.putExtra("id", list.get(position).getId());
                startActivity(i);
            }
        });
    }

    /**
     * 获取商品列表
     */
    private void getGlobalGoods() {
        BaseApi.getGlobalGoods(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                L.e(requestType + "加载成功:" + result.toString());
                // Ends the refresh before parsing, so the header closes even if parsing throws.
                mBGARefreshLayout.endRefreshing();
                Type listType = new TypeToken<List<RecommandGoodsBean>>() {
                }.getType();
                List<RecommandGoodsBean> list = JsonUtil.jsonCastToObject(result.toString(), listType);
                initRecycleView(list);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                // Failures are only logged; the user just sees the header close.
                mBGARefreshLayout.endRefreshing();
                L.e("加载失败：" + error.getDesc());
            }
        });
    }

}
