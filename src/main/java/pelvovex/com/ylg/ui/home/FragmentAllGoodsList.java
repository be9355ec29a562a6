/*
 * Shows one rate product, the RMBRate passed in through setIndexData, as three parts: a price
 * header filled from the local database, a chart fetched for the chosen period, and a paged list
 * of goods fetched in the chosen sort order. The fragment itself is the callback for chart
 * requests, and success picks between a minute line and candlesticks by the last period tag, while
 * goods requests use their own anonymous callbacks. pageno, sorts and homeGoodsList are shared by
 * the first-page and load-more paths. setIndexData must run before the view is set up, because the
 * header lookup and every request read rmbRate.
 */
package pelvovex.com.ylg.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.github.tifezh.kchartlib.chart.KChartView;
import com.github.tifezh.kchartlib.chart.MinuteChartView;
import com.github.tifezh.kchartlib.chart.formatter.DateFormatter;
import com.github.tifezh.kchartlib.utils.DateUtil;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.LVNewGoodsAdapter;
import pelvovex.com.ylg.base.BaseDB;
import pelvovex.com.ylg.base.BaseFragment;
import pelvovex.com.ylg.bean.ExchangeRatePrice;
import pelvovex.com.ylg.bean.RMBRate;
import pelvovex.com.ylg.bean.RecommandGoodsBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.widgets.kline.DataHelper;
import pelvovex.com.ylg.widgets.kline.KChartAdapter;
import pelvovex.com.ylg.widgets.kline.KLineEntity;
import pelvovex.com.ylg.widgets.kline.MinuteLineEntity;

public class FragmentAllGoodsList extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, IRequestCallBack {

    private KChartView mKChartView;
    private MinuteChartView mMinuteChartView;
    private KChartAdapter mAdapter;

    /**
     * Holds an empty RMBRate until setIndexData replaces it.
     */
    private RMBRate rmbRate = new RMBRate();
    private TextView tv_time1;
    private TextView tv_time2;
    private TextView tv_time3;
    private TextView tv_time4;
    private TextView tv_time5;
    private TextView tv_time6;
    private TextView tv_sort1;
    private TextView tv_sort2;
    private TextView tv_sort3;
    /**
     * Last period code chosen; only "1" makes success draw a minute line, and every other value
     * draws candles. It starts at "5" while the first request is for "3", so the first answer is
     * drawn as candles.
     */
    private String tag = "5";
    /**
     * Sort key sent with goods requests; loadNewData appends the sell-mode filter to it.
     */
    private String sorts = "-sellPrice";
    private BaseDB db;
    //刷新布局
    private BGARefreshLayout mRefreshLayout;
    //listView
    private ListView lv_all_goods;
    //商城适配器
    private LVNewGoodsAdapter mLVNewGoodsAdapter;
    private ArrayList<RecommandGoodsBean> mOrderList;
    private List<RecommandGoodsBean> homeGoodsList = new ArrayList<>();
    /**
     * Next page number to request; 1 is the first page.
     */
    private int pageno = 1;
    private TextView tv_price1;

    private TextView tv_open;
    private TextView tv_close;
    private TextView tv_high;
    private TextView tv_low;
    private TextView tv_time;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_all_goods_list);
        tv_time1 = getViewById(R.id.tv_time1);
        tv_time2 = getViewById(R.id.tv_time2);
        tv_time3 = getViewById(R.id.tv_time3);
        tv_time4 = getViewById(R.id.tv_time4);
        tv_time5 = getViewById(R.id.tv_time5);
        tv_time6 = getViewById(R.id.tv_time6);
        tv_sort1 = getViewById(R.id.tv_sort1);
        tv_sort2 = getViewById(R.id.tv_sort2);
        tv_sort3 = getViewById(R.id.tv_sort3);
        tv_price1 = getViewById(R.id.tv_price1);

        tv_open = getViewById(R.id.tv_open);
        tv_close = getViewById(R.id.tv_close);
        tv_high = getViewById(R.id.tv_high);
        tv_low = getViewById(R.id.tv_low);
        tv_time = getViewById(R.id.tv_time);

        mKChartView = (KChartView) getViewById(R.id.kchart_view);
        mMinuteChartView = (MinuteChartView) getViewById(R.id.minuteChartView);

        mRefreshLayout=getViewById(R.id.rl_normalview_refresh);
        lv_all_goods = getViewById(R.id.lv_all_goods);
        lv_all_goods.setFocusable(false);
        mRefreshLayout.setDelegate(this);
        // Pull-down refresh is off, so only pull-up load-more starts requests from the refresh
        // layout.
        mRefreshLayout.setPullDownRefreshEnable(false);

        db = new BaseDB(getActivity());
        // setData needs db and the header views, so it must follow both assignments above.
        setData();

        // The adapter starts on the empty homeGoodsList; results reach it through
        // updateNewGoodsList.
        mLVNewGoodsAdapter = new LVNewGoodsAdapter(getActivity(), homeGoodsList);
        lv_all_goods.setAdapter(mLVNewGoodsAdapter);
    }

    @Override
    protected void setListener() {

        tv_time1.setOnClickListener(this);
        tv_time2.setOnClickListener(this);
        tv_time3.setOnClickListener(this);
        tv_time4.setOnClickListener(this);
        tv_time5.setOnClickListener(this);
        tv_time6.setOnClickListener(this);
        tv_sort1.setOnClickListener(this);
        tv_sort2.setOnClickListener(this);
        tv_sort3.setOnClickListener(this);
        // Marks the defaults on screen: period "3", which is requested just below, and the first
        // sort option, which matches the initial sorts value.
        tv_time3.setSelected(true);
        tv_sort1.setSelected(true);

        mAdapter = new KChartAdapter();
        mKChartView.setAdapter(mAdapter);
        mKChartView.setDateTimeFormatter(new DateFormatter());
        mKChartView.setGridRows(2);
        mKChartView.setGridColumns(4);
        mKChartView.setScaleEnable(true);

        // The fragment is passed as the callback, so the answer is handled in success.
        BaseApi.kliner(getActivity(), rmbRate.getAbbreviate(), "3", this);

        loadNewData();

        lv_all_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
                // homeGoodsList is the same list last handed to the adapter, so position indexes
                // the row that was tapped.
                i.putExtra("id", homeGoodsList.get(position).getId());
                startActivity(i);
            }
        });
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));

    }

    @Override
    protected void onUserVisible() {
    }

    /**
     * Fills the price header from the stored price whose product contract equals this page's
     * abbreviation; with no match the header keeps its old text, and if several match the last one
     * wins. Each value is formatted with at least one integer digit and exactly four decimals, so
     * 6.83 shows as "6.8300". A null list from the database is treated as empty. The host screens
     * also call this on each price event.
     */
    public void setData() {
        List<ExchangeRatePrice> priceList = db.selectPriceList();
        if (priceList == null) {
            priceList = new ArrayList<>();
        }
        String produceNo=rmbRate.getAbbreviate();
        for (int j = 0; j < priceList.size(); j++) {
            ExchangeRatePrice price = priceList.get(j);
            if (price.getProductContract().equals(produceNo)) {
                DecimalFormat fnum = new DecimalFormat("##0.0000");
                tv_price1.setText(fnum.format(price.getLatestPrice()));
                tv_open.setText(fnum.format(price.getPriceAtBeginning()));
                tv_close.setText(fnum.format(price.getPriceAtEndLastday()));
                tv_high.setText(fnum.format(price.getHighestPrice()));
                tv_low.setText(fnum.format(price.getLowwestPrice()));
                tv_time.setText(price.getLatestTime());
            }
        }
    }

    @Override
    public void success(Object result, String requestType) throws JSONException {
        List<KLineEntity> kLineData = new ArrayList<>();
        JSONObject object = new JSONObject(result.toString());
        JSONArray data = object.optJSONArray("data");
        JSONArray time = object.optJSONArray("time");
        // tag is read only here, so it reflects the period button pressed last at the time the
        // answer is handled.
        if (tag.equals("1")) {
            //分时线
            Date startTime = null;
            Date endTime = null;

            try {
                List<MinuteLineEntity> timeList = new ArrayList<>();
                // data must hold at least one price, since timeList.get(0) is read after the loop.
                for (int i = 0; i < data.length(); i++) {
                    // The first point sets the start time and the starting value; with a single
                    // point endTime stays null, because that one index takes this branch instead
                    // of the next.
                    if (i == 0) {
                        startTime = DateUtil.shortTimeFormat.parse(time.optString(i));
                        mMinuteChartView.setValueStart((float) data.optDouble(i));
                    } else if (i == data.length() - 1) {
                        endTime = DateUtil.shortTimeFormat.parse(time.optString(i));
                    }
                    MinuteLineEntity entity = new MinuteLineEntity();
                    entity.time = DateUtil.shortTimeFormat.parse((time.optString(i)));
                    entity.price = (float) data.optDouble(i);
                    timeList.add(entity);
                }

                // The reference line is the first price, the one the chart is centred on.
                mMinuteChartView.initData(timeList, startTime, endTime, null, null, timeList.get(0).price);
            } catch (ParseException e) {
                // On a bad time string the minute chart gets no new data, but the visibility
                // switch below still runs.
                e.printStackTrace();
            }

            mKChartView.setVisibility(View.GONE);
            mMinuteChartView.setVisibility(View.VISIBLE);
        } else {
            //k线
            for (int i = 0; i < data.length(); i++) {
                // Each element is an array ordered open, close, low, high, so [6.81, 6.83, 6.80,
                // 6.85] gives Open 6.81, Close 6.83, Low 6.80 and High 6.85; an element that is
                // not an array throws JSONException out of success.
                JSONArray dataArray = data.getJSONArray(i);
                KLineEntity entity = new KLineEntity();
                entity.Open = (float) dataArray.optDouble(0);
                entity.Close = (float) dataArray.optDouble(1);
                entity.Low = (float) dataArray.optDouble(2);
                entity.High = (float) dataArray.optDouble(3);
                // The date is kept as the raw time string of the same index.
                entity.Date = time.optString(i);
                kLineData.add(i, entity);
            }
            // A new period replaces the candles of the last one, averages filled in before drawing.
            DataHelper.calculate(kLineData);
            mAdapter = new KChartAdapter();
            mKChartView.setAdapter(mAdapter);
            mAdapter.addFooterData(kLineData);
            mKChartView.startAnimation();
            mKChartView.refreshEnd();

            mKChartView.setVisibility(View.VISIBLE);
            mMinuteChartView.setVisibility(View.GONE);
        }
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Each period button selects itself, clears the other five, asks for the chart of its period
     * code and records that code in tag; the sixth button uses code "8". Each sort button does the
     * same for the three sort options, stores its bare sort key and reloads the list from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time1:
                tv_time1.setSelected(true);
                tv_time2.setSelected(false);
                tv_time3.setSelected(false);
                tv_time4.setSelected(false);
                tv_time5.setSelected(false);
                tv_time6.setSelected(false);
                BaseApi.kliner(getActivity(), rmbRate.getAbbreviate(), "1", this);
                tag = "1";
                break;
            case R.id.tv_time2:
                tv_time1.setSelected(false);
                tv_time2.setSelected(true);
                tv_time3.setSelected(false);
                tv_time4.setSelected(false);
                tv_time5.setSelected(false);
                tv_time6.setSelected(false);
                BaseApi.kliner(getActivity(), rmbRate.getAbbreviate(), "2", this);
                tag = "2";
                break;
            case R.id.tv_time3:
                tv_time1.setSelected(false);
                tv_time2.setSelected(false);
                tv_time3.setSelected(true);
                tv_time4.setSelected(false);
                tv_time5.setSelected(false);
                tv_time6.setSelected(false);
                BaseApi.kliner(getActivity(), rmbRate.getAbbreviate(), "3", this);
                tag = "3";
                break;
            case R.id.tv_time4:
                tv_time1.setSelected(false);
                tv_time2.setSelected(false);
                tv_time3.setSelected(false);
                tv_time4.setSelected(true);
                tv_time5.setSelected(false);
                tv_time6.setSelected(false);
                BaseApi.kliner(getActivity(), rmbRate.getAbbreviate(), "4", this);
                tag = "4";
                break;
            case R.id.tv_time5:
                tv_time1.setSelected(false);
                tv_time2.setSelected(false);
                tv_time3.setSelected(false);
                tv_time4.setSelected(false);
                tv_time5.setSelected(true);
                tv_time6.setSelected(false);
                BaseApi.kliner(getActivity(), rmbRate.getAbbreviate(), "5", this);
                tag = "5";
                break;
            case R.id.tv_time6:
                tv_time1.setSelected(false);
                tv_time2.setSelected(false);
                tv_time3.setSelected(false);
                tv_time4.setSelected(false);
                tv_time5.setSelected(false);
                tv_time6.setSelected(true);
                BaseApi.kliner(getActivity(), rmbRate.getAbbreviate(), "8", this);
                tag = "8";
                break;
            case R.id.tv_sort1:
                tv_sort1.setSelected(true);
                tv_sort2.setSelected(false);
                tv_sort3.setSelected(false);
                // Bare key only; loadNewData adds the sell-mode suffix.
                sorts = "-sellPrice";
                loadNewData();
                break;
            case R.id.tv_sort2:
                tv_sort1.setSelected(false);
                tv_sort2.setSelected(true);
                tv_sort3.setSelected(false);
                sorts = "+sellPrice";
                loadNewData();
                break;
            case R.id.tv_sort3:
                tv_sort1.setSelected(false);
                tv_sort2.setSelected(false);
                tv_sort3.setSelected(true);
                sorts = "-sellCount";
                loadNewData();
                break;
            default:
                break;
        }
    }


    /**
     * Must be called before the fragment builds its view, since initView and setListener read
     * rmbRate for the header and the first requests.
     */
    public void setIndexData(RMBRate rmbRate) {
        this.rmbRate = rmbRate;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadNewData();
    }

    /**
     * Returns true to tell the refresh layout that a load has started. With 19 items or fewer it
     * shows a toast and returns false, so a first page of 15 goods never asks for page 2.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (homeGoodsList.size() > 19) {
            loadMoreData();
            return true;
        }
        ToastUtil.shortToast("暂无更多数据");
        return false;
    }

    /**
     * 刷新最新数据
     */
    private void loadNewData() {
        pageno=1;
        // Keeps only the part before the first '&' before adding the suffix, so repeated calls do
        // not stack it: "-sellPrice" becomes "-sellPrice&sellMode=presell", and the next call
        // turns that into the same string again.
        sorts = sorts.split("&")[0] + "&sellMode=presell";
        BaseApi.getAllGoods(getActivity(), pageno, sorts, rmbRate.getId(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                mRefreshLayout.endRefreshing();
                JSONObject object = new JSONObject(result.toString());
                String products = object.optString("products");
                List<RecommandGoodsBean> resultList = JsonUtil.toBean(products, new TypeToken<List<RecommandGoodsBean>>() {
                }.getType());
                // The first page replaces the whole list rather than adding to it.
                homeGoodsList = resultList;
                // Page 1 has been read, so the next load-more asks for page 2.
                pageno = 2;
                updateNewGoodsList();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                mRefreshLayout.endRefreshing();
                showToast(error.getDesc());
            }
        });
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // Sends sorts as loadNewData left it, suffix included, so later pages keep the same order
        // and filter.
        BaseApi.getAllGoods(getActivity(), pageno, sorts, rmbRate.getId(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                mRefreshLayout.endLoadingMore();
                JSONObject object = new JSONObject(result.toString());
                String products = object.optString("products");
                List<RecommandGoodsBean> resultList = JsonUtil.toBean(products, new TypeToken<List<RecommandGoodsBean>>() {
                }.getType());
                // Appends to the current list; pageno advances only after a successful load, so a
                // failed load retries the same page.
                homeGoodsList.addAll(resultList);
                updateNewGoodsList();
                pageno++;
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                mRefreshLayout.endLoadingMore();
                showToast(error.getDesc());
            }
        });
    }


    /**
     * 刷新最新商品列表
     */
    private void updateNewGoodsList() {
        // Hands the current list object to the adapter, which is needed because loadNewData swaps
        // in a new list.
        mLVNewGoodsAdapter.setData(homeGoodsList);
        CommonUtil.setListViewHeightBasedOnChildren(lv_all_goods);
    }

}
