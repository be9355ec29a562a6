/*
 * Gives the same message-center screen as the message list: it pages the server's messages 20 at a
 * time into a pull-to-refresh list, tags with 100 those whose id is already in BaseDB, opens a
 * tapped message's href in WebViewUseActivity, and stores all loaded messages when the toolbar
 * button is pressed. Leaving works differently: both the toolbar arrow and the hardware back key
 * finish this screen and start WelecomActivity. isExsitMianActivity resolves a class and reports
 * whether it is the base activity of one of the first 10 running tasks.
 */
package pelvovex.com.ylg.ui.me;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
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
import pelvovex.com.ylg.ui.Login.WelecomActivity;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ThreadUtil;
import pelvovex.com.ylg.utils.ToastUtil;

public class MessageOpenActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private Toolbar toolbar;
    private TextView tvToolBar;
    private Button btn_toolbar_done;
    private ActionBar actionBar;
    private ListView lv_mv;
    private BaseDB db;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Shared by the adapter, the click handlers and both loaders. loadNewData swaps in a new list
     * object, and setData passes that object on to the adapter.
     */
    private List<PinjinBean> messageList = new ArrayList<>();
    private MessageListAdapter adapter;
    /**
     * One past the last page loaded: 2 after a refresh succeeds, then raised by one after each
     * append succeeds.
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
        // Holds the ids of opened or dismissed messages, which isWeiDu reads to set tag 100.
        db = new BaseDB(this);
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        btn_toolbar_done.setOnClickListener(this);
        // Built on the empty starting list; fetched data reaches it later through setData.
        adapter = new MessageListAdapter(this, messageList);
        lv_mv.setAdapter(adapter);
        lv_mv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PinjinBean indexBean = messageList.get(position);
                Intent intent = new Intent(MessageOpenActivity.this, WebViewUseActivity.class);
                intent.putExtra("title", indexBean.getTitle());
                intent.putExtra("url", indexBean.getHref());
                // Tagging and storing before notifyDataSetChanged means the row is redrawn with
                // tag 100 at once and keeps it after reloads.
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
                // Starts WelecomActivity after finishing, the same route the hardware back key
                // takes in onKeyDown.
                Intent intent = new Intent(MessageOpenActivity.this, WelecomActivity.class);
                startActivity(intent);
            }
        });
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));

        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // This triggers onBGARefreshLayoutBeginRefreshing through the delegate registered in
        // setListener, so that registration must come first.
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
                // Each loaded id was just inserted, so this pass tags every loaded message with
                // 100.
                isWeiDu();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // loadNewData is run from a Runnable passed to ThreadUtil along with 1000.
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                loadNewData();
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Under 20 loaded items, or a last page under 20, means nothing more to fetch. Returning
        // false tells the layout not to show loading-more.
        if (messageList.size() > 19 && messageList.size() >= 20 * (pageno - 1)) {
            // Example: 20 items with pageno 2 gives 20 >= 20, so page 2 loads. After 15 more, 35
            // items with pageno 3 gives 35 >= 40, which fails, so no further page is fetched.
            loadMoreData();
            return true;
        } else {
            ToastUtil.shortToast("暂无更多数据");
            return false;
        }
    }

    private void loadNewData() {
        // Forces page 1, whatever page earlier paging reached.
        pageno = 1;
        BaseApi.getNoReadMessageList(this, pageno, new IRequestCallBack() {
            @Override
            public void success(Object obj, String tag) {
                mRefreshLayout.endRefreshing();
                // Assigns a new list, so isWeiDu and setData must use this reference and not the
                // one the adapter was built with.
                messageList = JsonUtil.toBean(obj.toString(), new TypeToken<List<PinjinBean>>() {
                }.getType());
                //将未读的信息找出来并标记
                isWeiDu();
                adapter.setData(messageList);
                // With page 1 loaded, the next append requests page 2.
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
        // Matches the check in onBGARefreshLayoutBeginLoadingMore: 19 or fewer items means no
        // further request.
        if (messageList == null || messageList.size() <= 19) {
            return;
        }
        BaseApi.getNoReadMessageList(this, pageno, new IRequestCallBack() {
            @Override
            public void success(Object obj, String tag) {
                mRefreshLayout.endLoadingMore();
                List<PinjinBean> resultList = JsonUtil.toBean(obj.toString(), new TypeToken<List<PinjinBean>>() {
                }.getType());
                // Appends the new page, after which isWeiDu rechecks every item, old and new.
                messageList.addAll(resultList);
                //将未读的信息找出来并标记
                isWeiDu();
                adapter.setData(messageList);
                // Raised only in the success path, so a failed request asks for the same page next
                // time.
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
        // Makes one database query per message and sets tag 100 when a row is found. Nothing here
        // resets a tag.
        for (int i = 0; i < messageList.size(); i++) {
            PinjinBean indexBean = messageList.get(i);
            PinjinBean p = db.selectMessageById(indexBean.getId());
            if (p != null) {
                indexBean.setTag(100);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leads to WelecomActivity; the key is consumed, so the default back handling
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(MessageOpenActivity.this, WelecomActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            // Every other key falls through to the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    // 判断程序中是否存在启动的Activity
    private boolean isExsitMianActivity(Class<?> cls) {
        boolean flag = false;
        Intent intent = new Intent(this, cls);
        // A null result means no installed activity matches cls, so the method returns false
        // without querying tasks.
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            //只获取10个任务
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (int i = 0; i < taskInfoList.size(); i++) {
                ActivityManager.RunningTaskInfo taskInfo = taskInfoList.get(i);
                // Compares only each task's base activity with cls, not activities higher in that
                // task.
                if (taskInfo.baseActivity.getClassName().equals(cls.getName())) { // 说明它已经启动了
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
