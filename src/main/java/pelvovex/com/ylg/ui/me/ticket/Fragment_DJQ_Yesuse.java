/*
 * Backs the second ticket tab, a pull-to-refresh ListView filled from BaseApi.winnerTicketNew in
 * pages of 10 with status argument "2". A refresh sets pageno back to 1 and replaces ticketList
 * entirely, while a load-more appends the page at pageno. Each successful response moves pageno
 * forward by one. The refresh or loading indicator is closed in both the success and fail
 * callbacks. A failure shows a try-later toast and leaves the list as it was.
 */
package pelvovex.com.ylg.ui.me.ticket;

import android.os.Bundle;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.TicketAdapter;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.base.BaseFragment;
import pelvovex.com.ylg.bean.TicketBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.ThreadUtil;
import pelvovex.com.ylg.utils.ToastUtil;

public class Fragment_DJQ_Yesuse extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private ListView lv_yesuse;

    private TicketAdapter adapter;
    private List<TicketBean> ticketList = new ArrayList<>();
    /**
     * Captured at construction, so every request from this instance uses the same token value.
     */
    String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");

    //分页的页数
    private int pageno = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.fragment_djq_yesuse);
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        lv_yesuse = getViewById(R.id.lv_yesuse);
    }

    @Override
    protected void setListener() {

        // 为BGARefreshLayout设置代理
        mRefreshLayout.setDelegate(Fragment_DJQ_Yesuse.this);
        // Created here because the callbacks of loadNewData call adapter.setData as soon as
        // processLogic runs.
        adapter = new TicketAdapter(getActivity(), ticketList);
        lv_yesuse.setAdapter(adapter);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        loadNewData();
    }

    /**
     * Does nothing, so switching back to this tab keeps the list that is already loaded.
     */
    @Override
    protected void onUserVisible() {

    }

    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        // Passes loadNewData and 1000 to ThreadUtil.runInUIThread, and endRefreshing in the
        // callback hides the header afterwards.
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {

                loadNewData();
            }
        }, 1000);
    }

    //加载更多
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        boolean flag = true;
        // A first page of 10 or more is needed to page further. With 10 tickets, page 2 is
        // requested and true is returned; with 4, the toast shows and false is returned.
        if (ticketList.size() > 9) {
            loadMoreData();
        } else {
            ToastUtil.shortToast("暂无更多数据");
            flag = false;
        }
        return flag;
    }

    /**
     * 加载最新
     */
    private void loadNewData() {
        // Reset before the request so that a refresh after paging starts again from the first
        // page.
        pageno = 1;

        BaseApi.winnerTicketNew(getActivity(), access_token, pageno, "10", "2", new IRequestCallBack() {


            @Override
            public void success(Object result, String requestType) throws JSONException {

                // Called before parsing so that a JSONException cannot leave the header spinning.
                mRefreshLayout.endRefreshing();
                JSONObject object = new JSONObject(result.toString());
                // A new list object replaces the old one, and later appends in loadMoreData go
                // into this one.
                ticketList = JsonUtil.toBean(object.optString("tickets"), new TypeToken<List<TicketBean>>() {
                }.getType());
                adapter.setData(ticketList);
                pageno++;
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {

                mRefreshLayout.endRefreshing();
                ToastUtil.shortToast("请稍后再试");
            }
        });
    }


    /**
     * 加载更多
     */
    private void loadMoreData() {

        BaseApi.winnerTicketNew(getActivity(), access_token, pageno, "10", "2", new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {

                mRefreshLayout.endLoadingMore();
                JSONObject object = new JSONObject(result.toString());
                List<TicketBean> mList = JsonUtil.toBean(object.optString("tickets"), new TypeToken<List<TicketBean>>() {
                }.getType());
                // Appends instead of replacing. With 20 shown, a page of 10 gives 30 and pageno
                // moves to 4.
                ticketList.addAll(mList);
                adapter.setData(ticketList);
                pageno++;
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {

                mRefreshLayout.endLoadingMore();
                ToastUtil.shortToast("请稍后再试");
            }
        });
    }
}
