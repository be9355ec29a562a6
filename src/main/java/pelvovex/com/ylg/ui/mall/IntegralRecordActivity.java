/*
 * Lists a user's integral income and expense records for one month, filtered by all, income or
 * expense, with pull-down refresh and pull-up paging. Spinner and date picker edits change only
 * pending state; the search button copies them into requestType and date, which every later
 * request sends, refresh and load-more included. Each request goes through doRecordListRequest,
 * and the loadType set just before the call decides whether the response replaces or extends the
 * list and which progress indicator is ended. A successful response also updates the two totals
 * labels and the empty-data label.
 */
package pelvovex.com.ylg.ui.mall;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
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
import pelvovex.com.ylg.adapter.LVIntegralInOutAdapter;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.IntegralInOutRecordBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;

public class IntegralRecordActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout mBGARefreshLayout;
    private Toolbar mToolbar;
    private TextView tv_startdate, tv_search;
    private Spinner sp_type;
    private TextView tv_in, tv_out;
    private ListView mListView;
    private TextView tv_nodata;
    private List<IntegralInOutRecordBean> mList;
    private LVIntegralInOutAdapter mLVIntegralInOutAdapter;
    /**
     * Pending filter chosen in the spinner; it is not sent until search copies it into
     * requestType.
     */
    private int type = 0;// 0全部，1收入，2支出
    /**
     * Filter actually sent with requests; only the search button changes it, so refresh and
     * load-more keep the last searched filter.
     */
    private int requestType = 0;// 0全部，1收入，2支出
    /**
     * One-based page number: reset to 1 by search and refresh, incremented by load-more, and
     * stepped back when a load-more fails.
     */
    private int pageno = 1;
    /**
     * Month in yyyy-MM form sent with each request; it is taken from tv_startdate only at search
     * time.
     */
    private String date;
    /**
     * Set to yesterday by initTime and used only to seed the date picker; a picked date never
     * updates it.
     */
    private Calendar calendar;
    /**
     * Read once in processLogic, defaulting to an empty string when no token is stored.
     */
    private String access_token;
    private int loadType = 0;// -1：下拉刷新，0：第一次加载，1：上拉加载更多
    private String integralIn;
    private String integralOut;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral_record);
        setWindowStyle();
        mBGARefreshLayout = (BGARefreshLayout) getViewById(R.id.mBGARefreshLayout);
        mToolbar = (Toolbar) getViewById(R.id.mToolbar);
        tv_startdate = (TextView) getViewById(R.id.tv_startdate);
        sp_type = (Spinner) getViewById(R.id.sp_type);
        tv_search = (TextView) getViewById(R.id.tv_search);
        tv_in = (TextView) getViewById(R.id.tv_in);
        tv_out = (TextView) getViewById(R.id.tv_out);
        tv_nodata = (TextView) getViewById(R.id.tv_nodata);
        mListView = (ListView) getViewById(R.id.mListView);
    }

    @Override
    protected void setListener() {
        tv_startdate.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        mBGARefreshLayout.setDelegate(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Maps the selected label from R.array.find_type to a code; a label matching none
                // of the three leaves type unchanged.
                String[] types = getResources().getStringArray(R.array.find_type);
                if ("全部".equalsIgnoreCase(types[pos])) {
                    type = 0;
                } else if ("收入".equalsIgnoreCase(types[pos])) {
                    type = 1;
                } else if ("支出".equalsIgnoreCase(types[pos])) {
                    type = 2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        mList = new ArrayList<>();
        mLVIntegralInOutAdapter = new LVIntegralInOutAdapter(this, mList);
        mListView.setAdapter(mLVIntegralInOutAdapter);
        // The date must be set before the first request, since doRecordListRequest sends the date
        // field; loadType is still 0 here, so the loading dialog shows.
        initTime();
        doRecordListRequest();
    }

    private void initTime() {
        calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        // One day is subtracted before formatting to yyyy-MM, so on the first day of a month the
        // default is the previous month.
        calendar.add(Calendar.DATE, -1);    //设置为前一天
        date = sdf.format(calendar.getTime());    //获得前一天
        tv_startdate.setText(date);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_startdate:
                showDatePickerDialog();
                break;
            case R.id.tv_search:
                // Commits the shown month and the spinner choice, then restarts at page 1 with
                // loadType 0 so the response replaces the list.
                date = tv_startdate.getText().toString();
                requestType = type;
                pageno = 1;
                loadType = 0;
                doRecordListRequest();
                break;
        }
    }

    private void showDatePickerDialog() {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        Dialog dialog = new DatePickerDialog(IntegralRecordActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String tmpMonth;
                        int tmpM = monthOfYear + 1;
                        if (tmpM < 10) {
                            tmpMonth = "0" + tmpM;
                        } else {
                            tmpMonth = tmpM + "";
                        }
                        tv_startdate.setText(year + "-" + tmpMonth);
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private void doRecordListRequest() {
        // Only the first load and searches use the blocking dialog; refresh and load-more rely on
        // the layout's own indicators.
        if (loadType == 0) {
            showLoadingDialog("正在加载...");
        }
        BaseApi.listUserSignReocrdDetail(this, access_token, requestType, pageno, date, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // optString yields an empty string when a total is absent, so the labels then
                    // show only their prefix.
                    integralIn = object.optString("integralIn");
                    integralOut = object.optString("integralOut");
                    tv_out.setText("总支出:" + integralOut);
                    tv_in.setText("总收入:" + integralIn);
                    List<IntegralInOutRecordBean> list = JsonUtil.toBean(object.optString("list"), new TypeToken<List<IntegralInOutRecordBean>>() {
                    }
                            .getType());
                    // Refresh and first load replace the list with the parsed page; load-more
                    // appends it, creating the list if none exists.
                    switch (loadType) {
                        case -1:
                            mBGARefreshLayout.endRefreshing();
                            mList = list;
                            mLVIntegralInOutAdapter.setData(mList);
                            break;

                        case 0:
                            dismissLoadingDialog();
                            mList = list;
                            mLVIntegralInOutAdapter.setData(mList);
                            break;

                        case 1:
                            mBGARefreshLayout.endLoadingMore();
                            if (mList == null) {
                                mList = new ArrayList<>();
                            }
                            mList.addAll(list);
                            mLVIntegralInOutAdapter.setData(mList);
                            break;
                    }
                } catch (Exception e) {
                    // Any parse error lands here. Whichever indicator is up is ended, and the
                    // empty-state check still runs against the current list.
                    mBGARefreshLayout.endRefreshing();
                    mBGARefreshLayout.endLoadingMore();
                    dismissLoadingDialog();
                    showToast("没有加载到数据");
                }

                // Runs after success or a parse failure, so the empty label follows whatever list
                // is current.
                if (mList == null || mList.size() == 0) {
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    tv_nodata.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                // Ends only the indicator that matches the request kind; the list and totals are
                // left as they were.
                switch (loadType) {
                    case -1:
                        mBGARefreshLayout.endRefreshing();
                        break;

                    case 0:
                        dismissLoadingDialog();
                        break;

                    case 1:
                        mBGARefreshLayout.endLoadingMore();
                        pageno--; // the failed page is asked again by the next load-more
                        break;
                }
                showToast("加载数据失败");
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down reloads page 1 with the last searched filter and month, replacing the list
        // without showing the dialog.
        pageno = 1;
        loadType = -1;
        doRecordListRequest();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advances the page before requesting; true is returned on every pull-up, and nothing here
        // bounds pageno.
        pageno++;
        loadType = 1;
        doRecordListRequest();
        return true;
    }
}
