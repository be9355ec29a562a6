/*
 * Shows the server's message list in a pull-to-refresh list, 20 per page, and keeps a local read
 * record in BaseDB. A refresh fetches page 1 and replaces messageList, while loading more appends
 * the page held in pageno and then advances it. After each load, isWeiDu looks up every message id
 * in the database and sets tag 100 on those it finds, and the adapter receives the list through
 * setData. Tapping an item opens its href in WebViewUseActivity and stores it, and the toolbar
 * button stores all loaded messages at once.
 */
package pelvovex.com.ylg.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.MessageListAdapter;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseDB;
import pelvovex.com.ylg.bean.PinjinBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ThreadUtil;
import pelvovex.com.ylg.utils.ToastUtil;

public class MessageListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private Toolbar toolbar;
    private TextView tvToolBar;
    private Button btn_toolbar_done;
    private ActionBar actionBar;
    private ListView lv_mv;
    private BaseDB db;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Read by the adapter, both click handlers and both load paths. A refresh replaces this
     * reference, so the adapter has to be given the new list through setData.
     */
    private List<PinjinBean> messageList = new ArrayList<>();
    private MessageListAdapter adapter;
    /**
     * Next page to request. It is set to 2 after a refresh succeeds and raised by one after each
     * load-more succeeds, so it stays one past the last page fetched.
     */
    private int pageno = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_list);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        lv_mv = getViewById(R.id.lv_mv);
        btn_toolbar_done = getViewById(R.id.btn_toolbar_done);
        // Local store of messages that were opened or dismissed, which isWeiDu reads back by id.
        db = new BaseDB(this);
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        btn_toolbar_done.setOnClickListener(this);
        // The adapter starts on the empty initial list, and later loads hand it the fetched list
        // through setData.
        adapter = new MessageListAdapter(this, messageList);
        lv_mv.setAdapter(adapter);
        lv_mv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PinjinBean indexBean = messageList.get(position);
                Intent intent = new Intent(MessageListActivity.this, WebViewUseActivity.class);
                intent.putExtra("title", indexBean.getTitle());
                intent.putExtra("url", indexBean.getHref());
                // The item is tagged and stored before the redraw. It shows tag 100 at once, and
                // isWeiDu tags it again after later reloads because its id is now in the database.
                indexBean.setTag(100);
                startActivity(intent);
                //消息中心持久化
                db.insertMessage(indexBean);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("消息中心");
        setSupportActionBar(toolbar);
        btn_toolbar_done.setVisibility(View.VISIBLE);
        btn_toolbar_done.setText("忽略未读");
        actionBar = getSupportActionBar();
        if (actionBar != null) {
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

        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // Starting the refresh calls onBGARefreshLayoutBeginRefreshing, so the delegate set in
        // setListener has to be in place first.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_toolbar_done:
                //点击忽略未读后，把所有消息持久化到数据库
                for (int i = 0; i < messageList.size(); i++) {
                    PinjinBean indexBean = messageList.get(i);
                    db.insertMessage(indexBean);
                }
                // Every loaded id was just inserted, so this pass tags all loaded messages with
                // 100 before the redraw.
                isWeiDu();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The first page is requested from a Runnable handed to ThreadUtil together with 1000, not
        // directly inside this callback.
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                loadNewData();
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Fewer than 20 loaded items, or a last page under 20, means there are no further pages.
        // Returning false keeps the layout out of its loading-more state.
        if (messageList.size() > 19 && messageList.size() >= 20 * (pageno - 1)) {
            // Example: a refresh returns 20 items and pageno becomes 2, and 20 >= 20, so page 2
            // loads. If it adds 15, the size is 35 and pageno is 3, and 35 >= 40 fails, so paging
            // stops.
            loadMoreData();
            return true;
        } else {
            ToastUtil.shortToast("暂无更多数据");
            return false;
        }
    }

    private void loadNewData() {
        // Reset so the request asks for page 1, however far earlier paging went.
        pageno = 1;
        BaseApi.getNoReadMessageList(this, pageno, new IRequestCallBack() {
            @Override
            public void success(Object obj, String tag) {
                // The refresh indicator is ended in both the success and the fail callbacks.
                mRefreshLayout.endRefreshing();
                // This builds a new list object instead of refilling the old one, which is why
                // isWeiDu and setData below read the new reference.
                messageList = JsonUtil.toBean(obj.toString(), new TypeToken<List<PinjinBean>>() {
                }.getType());
                //将未读的信息找出来并标记
                isWeiDu();
                adapter.setData(messageList);
                // Page 1 is loaded, so the next load-more asks for page 2.
                pageno = 2;
            }

            @Override
            public void fail(VolleyTaskError error, String tag) {
                mRefreshLayout.endRefreshing();
                showToast(error.getDesc());
            }
        });
    }

    private void loadMoreData() {
        // Repeats the load-more check: with 19 or fewer items, no further page is requested.
        if (messageList == null || messageList.size() <= 19) {
            return;
        }
        BaseApi.getNoReadMessageList(this, pageno, new IRequestCallBack() {
            @Override
            public void success(Object obj, String tag) {
                mRefreshLayout.endLoadingMore();
                List<PinjinBean> resultList = JsonUtil.toBean(obj.toString(), new TypeToken<List<PinjinBean>>() {
                }.getType());
                // New results are appended. isWeiDu then rescans the whole list, so earlier items
                // are looked up again as well.
                messageList.addAll(resultList);
                //将未读的信息找出来并标记
                isWeiDu();
                adapter.setData(messageList);
                // Raised only on success, so after a failure the next attempt asks for the same
                // page.
                pageno++;
            }

            @Override
            public void fail(VolleyTaskError error, String tag) {
                mRefreshLayout.endLoadingMore();
                showToast(error.getDesc());
            }
        });
    }

    //从数据库中查找数据，来判断消息是否已读状态
    private void isWeiDu() {
        // Makes one database lookup per loaded message. Tags are only ever set to 100 here and
        // never cleared, so an item tagged earlier keeps its tag.
        for (int i = 0; i < messageList.size(); i++) {
            PinjinBean indexBean = messageList.get(i);
            PinjinBean p = db.selectMessageById(indexBean.getId());
            if (p != null) {
                indexBean.setTag(100);
            }
        }
    }
}
