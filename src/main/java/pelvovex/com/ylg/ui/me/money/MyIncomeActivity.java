/*
 * Lists the user's account money records for one month, with the month's total in and total out,
 * using pull-to-refresh and load-more paging. The yyyy-MM text in tv_startdate is the query. It
 * starts at yesterday's month and the date picker rewrites it. A fresh load of page 1 through
 * loadNewData comes from first display, from tv_search or from a pull refresh. loadNewData resets
 * pageno to 1, loadMoreData requests the current pageno and appends, and both advance it after
 * success. setListener must create adapter before processLogic's first load, because the callbacks
 * call adapter.setData.
 */
package pelvovex.com.ylg.ui.me.money;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.MyIncomeAdapter;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.MyIncomeBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ThreadUtil;
import pelvovex.com.ylg.utils.ToastUtil;

public class MyIncomeActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;

    /**
     * The next page to request: 2 after a fresh load succeeds, then one more after each appended
     * page.
     */
    private int pageno = 1;

    private ListView lv_sell;

    private List<MyIncomeBean> sellList = new ArrayList<>(); // 收支记录集合

    private MyIncomeAdapter adapter;

    /**
     * This is read once, when the activity object is built, and is "" if no token is stored. A
     * token saved later is not seen by this instance.
     */
    private String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", ""); // 用户凭证

    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;

    private TextView tv_startdate;
    private TextView tv_search;
    private TextView tv_count; // 总收入
    private TextView tv_total; // 总支出

    /**
     * This is set once in setListener to the current time, so the picker always opens on that
     * date, not on the month that is shown.
     */
    private Calendar calendar;
    private Dialog dialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_income);

        toolbar = (Toolbar) getViewById(R.id.toolbar);
        tvToolBar = (TextView) getViewById(R.id.tv_toolbar_title);
        mRefreshLayout = (BGARefreshLayout) getViewById(R.id.rl_normalview_refresh);
        lv_sell = (ListView) getViewById(R.id.lv_sell);
        tv_startdate = (TextView) getViewById(R.id.tv_startdate);
        tv_search = (TextView) getViewById(R.id.tv_search);
        tv_count = (TextView) getViewById(R.id.tv_count);
        tv_total = (TextView) getViewById(R.id.tv_total);

    }

    @Override
    protected void setListener() {
        calendar = Calendar.getInstance();

        mRefreshLayout.setDelegate(this); // 设置下拉刷新代理

        adapter = new MyIncomeAdapter(this, sellList);
        lv_sell.setAdapter(adapter);

        tv_startdate.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");//设置日期格式
        String defaultDate;

        // The local Calendar hides the field. Going back one day means the default on the 1st of a
        // month is the previous month, and on 1 January it is the previous year's December.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        defaultDate = sdf.format(calendar.getTime());
        tv_startdate.setText(defaultDate); // 日期
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        tvToolBar.setText("收支明细");

        setSupportActionBar(toolbar);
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

        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        loadNewData();

        CommonUtil.setStatusBarColor(this, this.getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, this.getResources().getColor(R.color.main_color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_startdate:
                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months count from 0, so 1 is added and the result padded to
                        // two digits: monthOfYear 2 gives "03" and 10 gives "11". The day is
                        // dropped to match the yyyy-MM default.
                        int tmpMonth = monthOfYear + 1;
                        String tmpMonth1;
                        if (tmpMonth < 10) {
                            tmpMonth1 = "0" + tmpMonth;
                        } else {
                            tmpMonth1 = "" + tmpMonth;
                        }
                        tv_startdate.setText(year + "-" + tmpMonth1);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                dialog.show();
                break;
            case R.id.tv_search:
                loadNewData();
                break;
            default:
                break;
        }
    }

    /**
     * refresh
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // loadNewData goes through ThreadUtil with a delay argument of 1000. The refresh header
        // stays until the callback calls endRefreshing.
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                loadNewData();
            }
        }, 1000);
    }

    /**
     * load more
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Paging goes on only when 20 or more rows are held. Returning false tells the layout that
        // no load started, so it waits for no endLoadingMore.
        boolean isLoading = false;
        if (sellList.size() > 19) {
            loadMoreData();
            isLoading = true;
        } else {
            ToastUtil.shortToast("暂无更多数据");
            isLoading = false;
        }
        return isLoading;
    }

    private void loadNewData() {

        showLoadingDialog("");

        // The reset means a search, a refresh or the first display always starts again from page
        // 1.
        pageno = 1;

        BaseApi.findAcctMoneyLog(this, pageno, access_token, tv_startdate.getText().toString(), new IRequestCallBack() {

            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                mRefreshLayout.endRefreshing();

                // The response is a JSON object: "list" holds the rows, and "moneyIn" and
                // "moneyOut" hold the totals. optString gives "" for a missing key.
                JSONObject object = new JSONObject(result.toString());

                // sellList is replaced by the new list, so the adapter and later appends in
                // loadMoreData both work on this object.
                sellList = JsonUtil.toBean(object.optString("list"), new TypeToken<List<MyIncomeBean>>() {
                }.getType());

                adapter.setData(sellList);

                // After page 1 succeeds, pageno is 2, so the first load-more asks for page 2.
                pageno++;

                tv_count.setText("总收入：" + object.optString("moneyIn"));
                tv_total.setText("总支出：" + object.optString("moneyOut"));

            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                // A failure leaves the old rows and pageno as they were and closes both the dialog
                // and the refresh header.
                dismissLoadingDialog();
                mRefreshLayout.endRefreshing();
                ToastUtil.shortToast("请稍后再试");
            }
        });
    }

    /**
     * There is no loading dialog here. The month is read from tv_startdate when the request is
     * made, not kept from the last fresh load.
     */
    private void loadMoreData() {
        BaseApi.findAcctMoneyLog(this, pageno, access_token, tv_startdate.getText().toString(), new IRequestCallBack() {

            @Override
            public void success(Object result, String requestType) throws JSONException {
                mRefreshLayout.endLoadingMore();

                JSONObject object = new JSONObject(result.toString());

                List<MyIncomeBean> resultList = JsonUtil.toBean(object.optString("list"), new TypeToken<List<MyIncomeBean>>() {
                }.getType());

                // The new rows go onto the end of sellList, which is handed to the adapter again
                // so it redraws.
                sellList.addAll(resultList);

                adapter.setData(sellList);

                pageno++;

            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                // pageno does not advance on failure, so the next pull asks for the same page
                // again.
                mRefreshLayout.endLoadingMore();
                ToastUtil.shortToast("请稍后再试");
            }
        });
    }

}
