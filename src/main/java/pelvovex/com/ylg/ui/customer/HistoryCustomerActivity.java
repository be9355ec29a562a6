/*
 * Shows the signed-in user's order history for a date range as a paged list with pull-to-refresh
 * and load-more. setListener defaults the range to the last month through today, and processLogic
 * fires the first request through loadNewData. loadNewData restarts at page one and replaces the
 * list, while loadMoreData appends the next page; both post "20" as the page size. Their results
 * land in sellList, which the adapter displays and the item click reads. Both requests share
 * pageno, which always points at the next page to ask for.
 */
package pelvovex.com.ylg.ui.customer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.HistoryCusomerAdapter;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.PreOrderBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ThreadUtil;
import pelvovex.com.ylg.utils.ToastUtil;

/**
 * Acts as the delegate of the refresh layout for pull-down and pull-up gestures, and is registered
 * as the click listener of the two date fields and the search field, so onClick below receives
 * their taps.
 */
public class HistoryCustomerActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {


    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView tvToolBar;
    private TextView tv_startdate, tv_enddate, tv_search, tv_count, tv_total;
    private HistoryCusomerAdapter adapter;
    private ListView lv_sell;
    /**
     * Holds the rows on screen. A new load replaces this reference and a load-more appends to it,
     * so the adapter and the item-click handler index the same list.
     */
    private List<PreOrderBean> sellList = new ArrayList<>();
    /**
     * Captured once in setListener, so every date picker opens on the day this screen was set up,
     * not on the date shown in the field.
     */
    private Calendar calendar;
    /**
     * Only the most recently created picker is kept here; each tap on a date field builds a new
     * one.
     */
    private Dialog dialog;
    private BGARefreshLayout mRefreshLayout;

    /**
     * Binds the views. setListener and processLogic dereference these fields, so they stay null
     * until this has run.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_history_customer);

        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        tv_startdate = getViewById(R.id.tv_startdate);
        tv_enddate = getViewById(R.id.tv_enddate);
        tv_search = getViewById(R.id.tv_search);
        tv_count = getViewById(R.id.tv_count);
        tv_total = getViewById(R.id.tv_total);

        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        lv_sell = getViewById(R.id.lv_sell);
    }

    @Override
    protected void setListener() {
        // Only the year, month and day of this instant are used, as the initial selection of both
        // date pickers.
        calendar = Calendar.getInstance();

        mRefreshLayout.setDelegate(this);
        tv_startdate.setOnClickListener(this);
        tv_enddate.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        // The adapter starts on the same empty list instance; later loads hand it the current list
        // through setData.
        adapter = new HistoryCusomerAdapter(this, sellList);
        lv_sell.setAdapter(adapter);

        // 获取当前日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        // Start and end dates are read back from these text views when a request is built, so the
        // text shown is exactly the range sent.
        tv_startdate.setText(CommonUtil.getLastMonth());
        tv_enddate.setText(date);

        lv_sell.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent(HistoryCustomerActivity.this, HisCustomeDetialActivity.class);
                // The position indexes sellList, the same list the adapter was last given. The
                // cast needs PreOrderBean to be Serializable to travel in the Intent.
                intent.putExtra("order", (Serializable) sellList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_startdate:
                // Writes the chosen date into the start field only; nothing is fetched until
                // search is tapped.
                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String tmpMonth1, tmpDay;
                        // DatePicker months are zero-based, so one is added, and month and day are
                        // zero-padded to two digits: monthOfYear 2 and dayOfMonth 5 give the
                        // suffix -03-05, matching the yyyy-MM-dd form of the default end date.
                        int tmpMonth = monthOfYear + 1;
                        if (tmpMonth < 10)
                            tmpMonth1 = "0" + tmpMonth;
                        else
                            tmpMonth1 = tmpMonth + "";
                        if (dayOfMonth < 10)
                            tmpDay = "0" + dayOfMonth;
                        else
                            tmpDay = dayOfMonth + "";
                        tv_startdate.setText(year + "-" + tmpMonth1 + "-" + tmpDay);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.tv_enddate:
                // Same formatting as the start picker, but the result goes to the end date field.
                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String tmpMonth1, tmpDay;
                        int tmpMonth = monthOfYear + 1;
                        if (tmpMonth < 10)
                            tmpMonth1 = "0" + tmpMonth;
                        else
                            tmpMonth1 = tmpMonth + "";
                        if (dayOfMonth < 10)
                            tmpDay = "0" + dayOfMonth;
                        else
                            tmpDay = dayOfMonth + "";
                        tv_enddate.setText(year + "-" + tmpMonth1 + "-" + tmpDay);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;

            case R.id.tv_search:
                // Search restarts from page one with whatever range the two fields now show.
                loadNewData();
                break;
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The custom title view carries the screen title, so the action bar's own title is blanked
        // below to keep it from showing twice.
        tvToolBar.setText("历史记录");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        //标记是否应该在活动操作栏中将应用程序图标显示为“向上”
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation (up) arrow simply closes this screen.
                finish();
            }
        });
        // 为BGARefreshLayout 设置刷新样式
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));

        // Initial load using the default range set in setListener.
        loadNewData();
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Reloads after a delay argument of 1000. The refresh indicator is stopped by
        // loadNewData's callbacks, on success or failure.
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                loadNewData();
            }
        }, 1000);
    }

    /**
     * 上拉加载
     *
     * @param refreshLayout
     * @return
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Pages are requested with a size of "20", so fewer than 20 rows a page loaded means the
        // last page was short and there is nothing more to fetch. Returning false keeps the layout
        // out of its loading-more state, and no request is sent.
        if (sellList.size() > 19 && sellList.size() >= (pageno - 1) * 20) {
            // Example: after the first full load there are 20 rows and pageno is 2, and 20 >= 20,
            // so page 2 is requested. If page 2 returns 15 rows, size is 35 and pageno is 3, and
            // 35 < 40 stops further loads.
            loadMoreData();
            return true;
        }
        // Returning false here means endLoadingMore is never needed for this gesture.
        ToastUtil.shortToast("暂无更多数据");
        return false;
    }

    /**
     * One-based number of the next page to request. It is advanced only on success, so a failed
     * request asks for the same page again.
     */
    private int pageno = 1;
    /**
     * Read once when the activity object is built; a token saved later is not seen by this
     * instance. The empty string is the fallback when the key is absent.
     */
    private String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");


    private void loadNewData() {
        // Resetting before the request makes this call fetch page one, whatever pages were loaded
        // before.
        pageno = 1;
        // The loading dialog is dismissed in both success and fail.
        showLoadingDialog("");
        BaseApi.historyOrder(this, pageno, "20", access_token, tv_startdate.getText().toString(),
                tv_enddate.getText().toString(), new IRequestCallBack() {
                    @Override
                    public void success(Object result, String requestType) throws JSONException {
                        mRefreshLayout.endRefreshing();
                        dismissLoadingDialog();
                        JSONObject object = new JSONObject(result.toString());
                        // Replaces the list reference rather than clearing it, so the adapter,
                        // item clicks and later load-more appends all work on this new list.
                        sellList = JsonUtil.toBean(object.optString("list"), new TypeToken<List<PreOrderBean>>() {
                        }.getType());
                        // The summary row comes from the "total" object of the same response: the
                        // order count and the total profit or loss.
                        tv_count.setText("总笔数：" + object.optJSONObject("total").optString("count") + "笔");
                        tv_total.setText("总盈亏：" + object.optJSONObject("total").optString("totalprofitLoss") + "元");
                        adapter.setData(sellList);
                        // After a fresh load pageno becomes 2, so the next load-more asks for the
                        // second page.
                        pageno++;
                    }

                    @Override
                    public void fail(VolleyTaskError error, String requestType) {
                        mRefreshLayout.endRefreshing();
                        dismissLoadingDialog();
                        // Known error descriptions get their own messages; any other description
                        // falls to the generic retry message.
                        switch (error.getDesc()) {
                            case "order_not_belong_user":
                                showToast("订单不存在");
                                break;
                            case "order_already_liquidate":
                                showToast("该订单已被退订");
                                break;
                            case "out_of_trade_time":
                                showToast("非交易时间");
                                break;
                            case "price_quote_error":
                                showToast("获取报价失败");
                                break;
                            default:
                                ToastUtil.shortToast("请稍后重试");
                                break;
                        }
                    }
                });
    }

    private void loadMoreData() {
        // Uses the dates currently in the fields, so editing them without tapping search makes
        // this page come from the new range while older rows stay.
        BaseApi.historyOrder(this, pageno, "20", access_token, tv_startdate.getText().toString(),
                tv_enddate.getText().toString(), new IRequestCallBack() {
                    @Override
                    public void success(Object result, String requestType) throws JSONException {
                        mRefreshLayout.endLoadingMore();
                        JSONObject object = new JSONObject(result.toString());
                        List<PreOrderBean> resultList = JsonUtil.toBean(object.optString("list"), new TypeToken<List<PreOrderBean>>() {
                        }.getType());
                        // Appends to the list last set by loadNewData, then hands the same
                        // reference to the adapter so it redraws with every row.
                        sellList.addAll(resultList);
                        adapter.setData(sellList);
                        pageno++;
                    }

                    @Override
                    public void fail(VolleyTaskError error, String requestType) {
                        // The load-more indicator is stopped on failure too; pageno is unchanged,
                        // so the next pull-up retries this page.
                        mRefreshLayout.endLoadingMore();
                        switch (error.getDesc()) {
                            case "order_not_belong_user":
                                showToast("订单不存在");
                                break;
                            case "order_already_liquidate":
                                showToast("该订单已被退订");
                                break;
                            case "out_of_trade_time":
                                showToast("非交易时间");
                                break;
                            case "price_quote_error":
                                showToast("获取报价失败");
                                break;
                            default:
                                ToastUtil.shortToast("请稍后重试");
                                break;
                        }
                    }
                });
    }

}
