/*
 * Shows the first ticket tab as a pull-to-refresh ListView, fetching pages of 40 from
 * BaseApi.winnerTicketNew with status argument "1". loadNewData restarts at page 1 and replaces
 * the list. loadMoreData appends the next page, and onBGARefreshLayoutBeginLoadingMore decides
 * whether it runs. pageno is the shared cursor: each success advances it by one, so after a
 * refresh it points at page 2. After every successful fetch the local ticket table is cleared and
 * refilled with the whole in-memory list, so it matches what is displayed.
 */
package pelvovex.com.ylg.ui.me.ticket;

import android.os.Bundle;
import android.util.Log;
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
import pelvovex.com.ylg.base.BaseDB;
import pelvovex.com.ylg.base.BaseFragment;
import pelvovex.com.ylg.bean.TicketBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.ThreadUtil;
import pelvovex.com.ylg.utils.ToastUtil;

public class Fragment_DJQ_Nouse extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private ListView lv_nouse;

    private TicketAdapter adapter;
    private List<TicketBean> ticketList = new ArrayList<>();
    /**
     * Read once when the fragment object is built, so a token saved later is not seen by this
     * instance.
     */
    String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");

    //分页的页数
    private int pageno = 1;
    //数据库工具类
    private BaseDB db = BaseApp.getInstance().getDb();

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.fragment_djq_nouse);
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        lv_nouse = getViewById(R.id.lv_nouse);
    }

    @Override
    protected void setListener() {

        // 为BGARefreshLayout设置代理
        mRefreshLayout.setDelegate(Fragment_DJQ_Nouse.this);
        // Must run before processLogic starts the first load, because both callbacks call
        // adapter.setData.
        adapter = new TicketAdapter(getActivity(), ticketList);
        lv_nouse.setAdapter(adapter);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        loadNewData();
    }

    @Override
    protected void onUserVisible() {

    }

    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        // Defers the reload by passing it with 1000 to ThreadUtil.runInUIThread. The refresh
        // header stays visible until the callback calls endRefreshing.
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

        boolean flag;
        // Paging is allowed only after a full first page of 40 or more tickets. With 40 loaded,
        // page 2 is fetched. With 25, the no-more-data toast shows and false is returned, so the
        // layout does not wait for endLoadingMore.
        if (ticketList.size() > 39) {
            loadMoreData();
            flag = true;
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

        // Page 1 is requested, and the success path then raises pageno to 2 for the next
        // loadMoreData.
        pageno = 1;
        BaseApi.winnerTicketNew(getActivity(), access_token, pageno, "40", "1", new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {

                // Stopped before parsing so the header closes even if the JSON parse throws.
                mRefreshLayout.endRefreshing();
                JSONObject object = new JSONObject(result.toString());
                // Replaces the list object instead of refilling the old one, so the adapter
                // receives the new reference through setData.
                ticketList = JsonUtil.toBean(object.optString("tickets"), new TypeToken<List<TicketBean>>() {
                }.getType());
                adapter.setData(ticketList);
                pageno++;
                //添加或替换到数据库
                db.deleteAllDjq();

                for (int i = 0; i < ticketList.size(); i++) {
                    TicketBean one = ticketList.get(i);
                    boolean isSuccess = db.insertDjqBean(one);
                    Log.e("BaseDB", "第" + i + "个isSuccess:" + isSuccess);
                }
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

        BaseApi.winnerTicketNew(getActivity(), access_token, pageno, "40", "1", new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {

                mRefreshLayout.endLoadingMore();
                JSONObject object = new JSONObject(result.toString());
                List<TicketBean> mList = JsonUtil.toBean(object.optString("tickets"), new TypeToken<List<TicketBean>>() {
                }.getType());
                // Appends to the list from the last refresh. With 40 shown and 40 returned, the
                // table below is rewritten with all 80.
                ticketList.addAll(mList);
                adapter.setData(ticketList);
                pageno++;
                //添加或替换到数据库
                db.deleteAllDjq();

                for (int i = 0; i < ticketList.size(); i++) {
                    TicketBean one = ticketList.get(i);
                    db.insertDjqBean(one);
                }
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {

                mRefreshLayout.endLoadingMore();
                ToastUtil.shortToast("请稍后再试");
            }
        });
    }
}
