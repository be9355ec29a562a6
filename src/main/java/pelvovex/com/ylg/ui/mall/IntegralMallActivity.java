/*
 * Runs the points mall screen: a daily sign-in strip built from a per-day points list, the user's
 * points total, and a two-column grid of gift tickets loaded through pull-to-refresh and
 * load-more. initView seeds recordArray with local rules and starts a status check. processLogic
 * then requests the server's rules, starts a refresh that loads gift page 1, and fetches the
 * sign-in record. These requests can return in any order, so recordArray, daysOfSignIn and
 * isAreadySigned act as shared state that initSignRecordViewByDays reads whenever it redraws. The
 * page and isRefresh fields tell the single gift callback whether to replace the list or append a
 * page.
 */
package pelvovex.com.ylg.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.RVGiftAdapter;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.SignInDetailBean;
import pelvovex.com.ylg.bean.TicketGiftBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtils;
import pelvovex.com.ylg.utils.L;
import pelvovex.com.ylg.widgets.SignInRecordView;

/**
 * 积分商城
 */
public class IntegralMallActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView mRecyclerView;
    private BGARefreshLayout mBGARefreshLayout;
    private Toolbar mToolbar;
    /**
     * Set by the two refresh-layout callbacks before each gift request; the response handler reads
     * it to choose between replacing the list and appending to it.
     */
    private boolean isRefresh = true;
    private TextView tv_button_name, tv_days, tv_tip;
    private RelativeLayout rl_circle;
    private ViewGroup ll_group;
    public TextView tv_jifen;
    /**
     * The gift page to request: reset to 1 on refresh, increased on load-more, and decreased again
     * when a load-more fails.
     */
    private int page = 1;
    private Button btn_share;
    private String access_token;
    private List<TicketGiftBean> giftsList;
    private String date;
    private TextView tv_exchange_record, tv_integral_record;//兑换记录 ,积分记录
    private int daysOfSignIn = 0; //签到天数
    private boolean isAreadySigned = false; //今日是否已签到
    /**
     * Index n holds the points for the day after n signed days, so the tip for 3 signed days reads
     * index 3.
     */
    private List<String> recordArray; //签到规则(每天可得积分)

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral_mall);
        setWindowStyle();
        // Local rules are in place before any request, so the strip can be drawn even if the
        // server's rules never arrive.
        initRecordArray();
        // Its result only produces a toast; the rest of the screen still loads either way.
        isOpenInteralMall(); //验证积分商城是否开放

        mRecyclerView = getViewById(R.id.mRecyclerView);
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
        mToolbar = getViewById(R.id.mToolbar);
        tv_button_name = getViewById(R.id.tv_button_name);
        tv_days = getViewById(R.id.tv_days);
        tv_tip = getViewById(R.id.tv_tip);
        ll_group = getViewById(R.id.ll_group);
        rl_circle = getViewById(R.id.rl_circle);
        tv_jifen = getViewById(R.id.tv_jifen);
        btn_share = getViewById(R.id.btn_share);
        tv_exchange_record = getViewById(R.id.tv_exchange_record);
        tv_integral_record = getViewById(R.id.tv_integral_record);
    }

    @Override
    protected void setListener() {
        mBGARefreshLayout.setDelegate(this);
        rl_circle.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        tv_integral_record.setOnClickListener(this);//积分明细
        tv_exchange_record.setOnClickListener(this);//兑换记录
        mRecyclerView.setFocusable(false);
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
        // The level list and the sign-in record are separate async calls. The sign-in view uses
        // whatever recordArray holds when getSumOfSignIn returns, and is redrawn when the level
        // list arrives later.
        getIntegralLevelList();
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(IntegralMallActivity.this, true));
        // The delegate set in setListener and the view holder set on the line above must already
        // be in place, because this start goes through onBGARefreshLayoutBeginRefreshing, which
        // loads gift page 1.
        mBGARefreshLayout.beginRefreshing();
        date = CommonUtils.getNowDateYMD();
        getSumOfSignIn(); // 累计签到天数
    }

    /**
     * 初始化签到规则
     */
    private void initRecordArray() {
        recordArray = new ArrayList<>();
        recordArray.add("5");
        recordArray.add("7");
        recordArray.add("9");
        recordArray.add("11");
        recordArray.add("13");
        recordArray.add("15");
        recordArray.add("17");
    }

    /**
     * 初始化RecycleView显示
     */
    private void initRecycleView() {
        // An empty or missing list only shows a toast and leaves any existing adapter untouched.
        if (giftsList == null || giftsList.size() == 0) {
            showToast("没有券数据");
        } else {
            GridLayoutManager mgr = new GridLayoutManager(IntegralMallActivity.this, 2);
            mgr.setOrientation(GridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mgr); //设置布局方向
            RVGiftAdapter mAdapter = new RVGiftAdapter(IntegralMallActivity.this, giftsList);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    //------------------------网络请求---------------------

    /**
     * 获取累计签到天数
     */
    private void getSumOfSignIn() {
        showLoadingDialog("正在加载...");
        BaseApi.listUserSignReocrd(this, access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                try {
                    List<SignInDetailBean> list = JsonUtil.toBean(result.toString(), new TypeToken<List<SignInDetailBean>>(){}.getType());
                    // A null list is treated as zero signed days.
                    if (list == null) {
                        isAreadySigned = false;
                        daysOfSignIn = 0;
                    } else {
                        // The day count is the number of records. Only the first record's
                        // createDate is compared with today, and it must match the getNowDateYMD
                        // text exactly apart from letter case. An empty list makes get(0) throw,
                        // so the catch resets to zero days. If the dates differ, isAreadySigned
                        // keeps its previous value.
                        daysOfSignIn = list.size();
                        date = CommonUtils.getNowDateYMD();
                        if (date.equalsIgnoreCase(list.get(0).getCreateDate())) {
                            isAreadySigned = true;
                        }
                    }
                } catch (Exception e) {
                    isAreadySigned = false;
                    daysOfSignIn = 0;
                }
                // Runs after both a parse and a parse failure; a failed request leaves the strip
                // as it was.
                initSignRecordViewByDays();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                showToast("加载数据失败");
            }
        });
    }

    /**
     * 获取积分等级列表
     */
    private void getIntegralLevelList() {
        showLoadingDialog("正在加载...");
        BaseApi.getIntegralLevelList(this, access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                try {
                    // Server rules replace the local ones. An empty list makes get(0) throw, and
                    // the catch then restores the local seven entries.
                    recordArray = JsonUtil.toBean(result.toString(), new TypeToken<List<String>>(){}.getType());  // 获取到在线的积分等级,并赋值
                    L.e("获取到在线的积分等级:" + recordArray.get(0));
                    // A sign-in record that arrived first was drawn by the local rules.
                    if (ll_group.getChildCount() > 0) {
                        initSignRecordViewByDays();
                    }
                } catch (Exception e) {
                    //捕获异常使用本地的规则
                    initRecordArray();
                }
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                //请求失败使用本地写死的规则
                initRecordArray();
            }
        });

    }

    /**
     * 验证积分商城是否开放
     */
    private void isOpenInteralMall() {
        BaseApi.getIntegralMallStatus(this, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                //result返回false表明暂未开放
                if ("false".equalsIgnoreCase(result.toString())) {
                    showToast("积分商城暂未开启");
                }
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
            }
        });

    }

    /**
     * 获取奖励列表
     */
    private void getIntegralGiftList() {
        BaseApi.getIntegralGiftList(this, page, access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                // The total comes from the cached current user, not from this response.
                tv_jifen.setText("积分:" + BaseApp.getInstance().getCurrentUser().getAccountIntegral());
                //通过json解析数据，获取gifts
                JSONObject obj;
                try {
                    obj = new JSONObject(result.toString());
                } catch (JSONException e) {
                    // A body that is not JSON ends the refresh or load-more as a failed request does.
                    fail(new VolleyTaskError(200, "not_json"), requestType);
                    return;
                }
                String gifts = obj.optString("gifts");
                // The gifts field is read with optString, so a missing key gives an empty string
                // to toBean.
                List<TicketGiftBean> list = JsonUtil.toBean(gifts, new TypeToken<List<TicketGiftBean>>(){}.getType());
                // Refresh replaces the held list and rebuilds the adapter; load-more appends the new
                // page to the list the adapter already holds and shows only the new rows.
                if (isRefresh) {
                    mBGARefreshLayout.endRefreshing();
                    giftsList = list;
                    initRecycleView();
                } else {
                    mBGARefreshLayout.endLoadingMore();
                    // Covers a load-more that arrives while no list is held yet.
                    if (giftsList == null) {
                        giftsList = new ArrayList<>();
                    }
                    giftsList.addAll(list);
                    // For example, 20 held rows plus a 20-row page gives 40 rows, and the adapter
                    // is told about 20 new rows starting at position 20.
                    mRecyclerView.getAdapter().notifyItemRangeInserted(giftsList.size() - list.size(), list.size());
                }
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                if (isRefresh) {
                    mBGARefreshLayout.endRefreshing();
                } else {
                    mBGARefreshLayout.endLoadingMore();
                    page--; // the failed page is asked again by the next load-more
                }
            }
        });

    }


    /**
     * 用户去签到
     */
    private void requestToSignIn() {
        showLoadingDialog("正在加载...");
        BaseApi.userSignIn(this, access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                showToast("签到成功");
                // Shows the cached total; getSumOfSignIn below redraws the strip with the new day
                // count.
                tv_jifen.setText("积分:" + BaseApp.getInstance().getCurrentUser().getAccountIntegral());
                isAreadySigned = true;//设置今日已签到
                // Changing the label also stops repeat requests, because onClick only signs in
                // while the label reads 签到.
                tv_button_name.setText("已签到");
                getSumOfSignIn();// 累计签到天数
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                showToast("签到失败");
            }
        });

    }

    //----------------------- 回调 -----------------------

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        page = 1;
        isRefresh = true;
        getIntegralGiftList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more is offered only once at least 19 gifts are held. With 18, this returns false,
        // so the layout shows no loading state and no request is made.
        if (giftsList != null && giftsList.size() >= 19) {
            page++;
            isRefresh = false;
            getIntegralGiftList();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_share://积分规则
                Intent i = new Intent(IntegralMallActivity.this, RecordRuleActivity.class);
                startActivity(i);
                break;
            case R.id.rl_circle://签到
                // The button label acts as the signed-in flag here, so taps after a sign-in, or
                // after a record dated today, do nothing.
                if ("签到".equalsIgnoreCase(tv_button_name.getText().toString())) {
                    requestToSignIn();// 签到
                }
                break;
            case R.id.tv_integral_record://积分记录
                Intent i2 = new Intent(IntegralMallActivity.this, IntegralRecordActivity.class);
                startActivity(i2);
                break;
            case R.id.tv_exchange_record://兑换记录
                Intent i3 = new Intent(IntegralMallActivity.this, ExchangeRecordActivity.class);
                startActivity(i3);
                break;
        }
    }

    /**
     * 初始化签到天数显示界面
     */
    private void initSignRecordViewByDays() {
        tv_jifen.setText("积分:" + BaseApp.getInstance().getCurrentUser().getAccountIntegral());

        if (isAreadySigned) {//已签到
            tv_button_name.setText("已签到");
        } else {
            tv_button_name.setText("签到");
        }
        // Zero days uses a fixed +5 tip rather than recordArray; any other count shows the entry
        // for the next day.
        if (daysOfSignIn == 0) {
            tv_tip.setText("今日签到可+5积分");
            tv_days.setText("连续0天");
        } else {
            tv_days.setText("连续" + daysOfSignIn + "天");
            // With the local rules, 3 days gives index 3, so the tip shows 11; 9 days is past the
            // 7 entries, so it uses the last entry, 17.
            if (daysOfSignIn >= recordArray.size()) {
                tv_tip.setText("明日签到可" + recordArray.get(recordArray.size() - 1) + "积分");
            } else {
                tv_tip.setText("明日签到可" + recordArray.get(daysOfSignIn) + "积分");
            }
        }
        // Old cells are removed before rebuilding, so a second draw does not append a duplicate
        // strip; the same layout view is then looked up again.
        if (ll_group != null) {
            ll_group.removeAllViews();
            ll_group = null;
        }
        ll_group = getViewById(R.id.ll_group);
        for (int i = 0; i < recordArray.size(); i++) {
            SignInRecordView view = new SignInRecordView(this);
            // For 3 days, cells 0 and 1 are signed, cell 2 gets the today style, and cells 3 to 6
            // are unsigned.
            if (i < daysOfSignIn - 1) {
                view.setViewSigned();
            } else if (i == daysOfSignIn - 1) {
                view.setViewTodaySign();
            } else {
                view.setViewUnSign();
            }
            // When the count reaches or passes the last cell, that cell takes the today style
            // instead of the signed style.
            if (i == recordArray.size() - 1 && i <= daysOfSignIn - 1) {//最后一项在已签范围内时显示为今日签到样式
                view.setViewTodaySign();
            }
            //设置显示
            if (i == 0) {
                view.v_line_left.setVisibility(View.INVISIBLE);
            }
            if (i == recordArray.size() - 1) {
                view.v_line_right.setVisibility(View.INVISIBLE);
            }
            // Labels are 1-based day numbers, except the last cell, which always shows the fixed
            // text 7/7+.
            view.tv_date.setText("" + (i == recordArray.size() - 1 ? "7/7+" : i + 1));
            // The >= test makes the last cell show the final entry, which also applies to every
            // day beyond the list.
            view.tv_jifen.setText("+" + (i >= recordArray.size() - 1 ? recordArray.get(recordArray.size() - 1) : recordArray.get(i)));
            ll_group.addView(view);
        }
    }
}
