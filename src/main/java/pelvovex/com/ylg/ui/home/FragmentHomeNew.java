/*
 * Drives a home screen: a pull-to-refresh page with an image banner, six exchange-rate tiles and
 * four tabbed content areas (pinjin items, news, a four-day calendar and newbie guides). A refresh
 * fires four BaseApi requests. Their callbacks parse JSON into beans, replace the matching list
 * field and pass it to its adapter. The calendar is fetched once from initView and kept whole in
 * resultObject, so each day tap can pick a different day's list from it. The rate tiles are read
 * from BaseDB at start and again on every EventGoodsCurrentPrice; each new price is compared with
 * the text already shown, the tile flashes, and a background thread plus handler turns the tiles
 * white again 300 ms later.
 */
package pelvovex.com.ylg.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.CaijingRiliAdapter;
import pelvovex.com.ylg.adapter.ImprotantNewsAdapter;
import pelvovex.com.ylg.adapter.NewBieAdapter;
import pelvovex.com.ylg.adapter.PinjinAdapter;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.base.BaseDB;
import pelvovex.com.ylg.base.BaseFragment;
import pelvovex.com.ylg.bean.CaijingRiliBean;
import pelvovex.com.ylg.bean.ExchangeRatePrice;
import pelvovex.com.ylg.bean.ImprotantNewsBean;
import pelvovex.com.ylg.bean.PinjinBean;
import pelvovex.com.ylg.bean.RMBRate;
import pelvovex.com.ylg.kit.EventGoodsCurrentPrice;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.Login.LoginActivity;
import pelvovex.com.ylg.ui.mall.IntegralMallActivity;
import pelvovex.com.ylg.ui.me.MessageListActivity;
import pelvovex.com.ylg.ui.me.WebViewUseActivity;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ThreadUtil;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.widgets.MyAdGallery;

/**
 * Acts as its own refresh delegate and its own click listener. onClick dispatches by view id over
 * the toolbar buttons, the six tiles, the sign-in row and the four calendar days.
 */
public class FragmentHomeNew extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {
    /**
     * The six tiles are handled by position: index 0 to 5 of the rate list drives the views whose
     * names end in 1 to 6.
     */
    private SimpleDraweeView sdv_image1, sdv_image2, sdv_image3, sdv_image4, sdv_image5, sdv_image6;
    private TextView tv_deal_name1, tv_deal_name2, tv_deal_name3, tv_deal_name4, tv_deal_name5, tv_deal_name6, tv_price1, tv_price2,
            tv_price3, tv_price4, tv_price5, tv_price6;
    private Button btn_toolbar_done;
    /**
     * ll_caijing is the calendar area's container; the calendar tab shows and hides it rather than
     * lv_rili itself.
     */
    private LinearLayout ll_deal_goods1, ll_deal_goods2, ll_deal_goods3, ll_deal_goods4, ll_deal_goods5, ll_deal_goods6, ovalLayout, ll_caijing;
    private RadioButton rb_left, rb_middle, rb_right, rb_newbie;
    /**
     * Filled in setListener in tab order left, middle, right, newbie, matching the index each
     * MyOnClickListener carries.
     */
    private RadioButton[] radioArray;

    private BGARefreshLayout mRefreshLayout;
    private ListView lv_pinjin, lv_analysis, lv_rili, lv_newbie;

    private ImageView btn_share;
    private MyAdGallery adgallery;
    private String pictureUrl[];//广告图片的地址
    private String titles[];//广告图片的标题

    private TextView titleView;

    /**
     * Source of the rate rows and latest prices that setExchangePrice reads.
     */
    private BaseDB db;
    /**
     * Always four decimals, at least one integer digit: 6.5 shows as "6.5000", 0.12345 as
     * "0.1235", 1234.56789 as "1234.5679". The point is always '.', whatever the locale, since the
     * shown text is parsed back as the next update's baseline.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.0000", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Each adapter is built once in setListener; later loads only reach it through setData.
     */
    private PinjinAdapter pinjinAdapter;
    private ImprotantNewsAdapter newsAdapter;
    private CaijingRiliAdapter riliAdapter;
    private NewBieAdapter newBieAdapter;
    /**
     * Four day labels, each paired with a weekday label. The day text doubles as the key into
     * resultObject when a day is tapped.
     */
    private TextView tv_week1, tv_day1, tv_week2, tv_day2, tv_week3, tv_day3, tv_week4, tv_day4;

    /**
     * Created at the end of initView. Any message it gets turns all six tiles back to white, while
     * the fragment is still attached.
     */
    private Handler handler = null;

    /**
     * Each list field starts empty and is handed to its adapter in setListener. Success callbacks
     * then replace the field with a freshly parsed list and pass that list to setData, so item
     * clicks index into the same list the adapter was last given.
     */
    private List<PinjinBean> pinjinList = new ArrayList<>();
    private List<PinjinBean> NewbieList = new ArrayList<>();
    private List<ImprotantNewsBean> newsList = new ArrayList<>();
    private List<CaijingRiliBean> riliList = new ArrayList<>();
    /**
     * Whole calendar JSON from the last successful getRiliData. It stays null until then, and day
     * taps do nothing while it is null.
     */
    private JSONObject resultObject;

    private RelativeLayout rl_sign;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before any of the getViewById lookups below.
        setContentView(R.layout.fragment_home_new);

        db = new BaseDB(getActivity());
        mRefreshLayout = (BGARefreshLayout) getViewById(R.id.rl_normalview_refresh);

        btn_share = (ImageView) getViewById(R.id.btn_share);

        adgallery = (MyAdGallery) getViewById(R.id.adgallery);
        ovalLayout = (LinearLayout) getViewById(R.id.ovalLayout);
        titleView = (TextView) getViewById(R.id.videobanner_title);

        //deal item
        tv_deal_name1 = (TextView) getViewById(R.id.tv_deal_name1);
        tv_deal_name2 = (TextView) getViewById(R.id.tv_deal_name2);
        tv_deal_name3 = (TextView) getViewById(R.id.tv_deal_name3);
        tv_deal_name4 = (TextView) getViewById(R.id.tv_deal_name4);
        tv_deal_name5 = (TextView) getViewById(R.id.tv_deal_name5);
        tv_deal_name6 = (TextView) getViewById(R.id.tv_deal_name6);
        tv_price1 = (TextView) getViewById(R.id.tv_price1);
        tv_price2 = (TextView) getViewById(R.id.tv_price2);
        tv_price3 = (TextView) getViewById(R.id.tv_price3);
        tv_price4 = (TextView) getViewById(R.id.tv_price4);
        tv_price5 = (TextView) getViewById(R.id.tv_price5);
        tv_price6 = (TextView) getViewById(R.id.tv_price6);
        sdv_image1 = (SimpleDraweeView) getViewById(R.id.sdv_image1);
        sdv_image2 = (SimpleDraweeView) getViewById(R.id.sdv_image2);
        sdv_image3 = (SimpleDraweeView) getViewById(R.id.sdv_image3);
        sdv_image4 = (SimpleDraweeView) getViewById(R.id.sdv_image4);
        sdv_image5 = (SimpleDraweeView) getViewById(R.id.sdv_image5);
        sdv_image6 = (SimpleDraweeView) getViewById(R.id.sdv_image6);
        btn_toolbar_done = (Button) getViewById(R.id.btn_toolbar_done);
        ll_deal_goods1 = (LinearLayout) getViewById(R.id.ll_deal_goods1);
        ll_deal_goods2 = (LinearLayout) getViewById(R.id.ll_deal_goods2);
        ll_deal_goods3 = (LinearLayout) getViewById(R.id.ll_deal_goods3);
        ll_deal_goods4 = (LinearLayout) getViewById(R.id.ll_deal_goods4);
        ll_deal_goods5 = (LinearLayout) getViewById(R.id.ll_deal_goods5);
        ll_deal_goods6 = (LinearLayout) getViewById(R.id.ll_deal_goods6);
        // The sixth tile starts hidden; setExchangePrice still writes to it when the rate list has
        // a sixth entry.
        ll_deal_goods6.setVisibility(View.GONE);
        rb_left = (RadioButton) getViewById(R.id.rb_left);
        rb_right = (RadioButton) getViewById(R.id.rb_right);
        rb_middle = (RadioButton) getViewById(R.id.rb_middle);
        rb_newbie = (RadioButton) getViewById(R.id.rb_newbie);
        lv_analysis = (ListView) getViewById(R.id.lv_analysis);
        lv_rili = (ListView) getViewById(R.id.lv_rili);
        ll_caijing = (LinearLayout) getViewById(R.id.ll_caijing);
        lv_pinjin = (ListView) getViewById(R.id.lv_pinjin);
        lv_newbie = (ListView) getViewById(R.id.lv_newbie);

        tv_week1 = (TextView) getViewById(R.id.tv_week1);
        tv_week2 = (TextView) getViewById(R.id.tv_week2);
        tv_week3 = (TextView) getViewById(R.id.tv_week3);
        tv_week4 = (TextView) getViewById(R.id.tv_week4);
        tv_day1 = (TextView) getViewById(R.id.tv_day1);
        tv_day2 = (TextView) getViewById(R.id.tv_day2);
        tv_day3 = (TextView) getViewById(R.id.tv_day3);
        tv_day4 = (TextView) getViewById(R.id.tv_day4);

        rl_sign = (RelativeLayout) getViewById(R.id.rl_sign);

        // The calendar is fetched only here, not on pull-to-refresh. The tiles are drawn from the
        // database at once, before any price event arrives.
        getRiliData();
        setExchangePrice();
        // Registered here and released in onDestroy; between the two, each price event redraws the
        // tiles.
        EventBus.getDefault().register(this);

        lv_analysis.setFocusable(false);
        lv_pinjin.setFocusable(false);
        lv_rili.setFocusable(false);
        lv_newbie.setFocusable(false);

        // handleMessage ignores msg.what, so the message sent from setBackground acts only as a
        // signal.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (isAdded()) {
                    updateBackground();
                }
            }
        };
    }


    /**
     * Copies each bean's image URL and title into parallel arrays, so index i holds bean i. It
     * hands them to the gallery and maps a clicked index back to the same bean to get its link. An
     * empty list yields zero-length arrays.
     */
    private void initBanner(final List<PinjinBean> adList) {
        pictureUrl = new String[adList.size()];
        titles = new String[adList.size()];
        for (int i = 0; i < adList.size(); i++) {
            pictureUrl[i] = adList.get(i).getHead_img_url();
            titles[i] = adList.get(i).getTitle();
        }

        adgallery.start(getActivity(), pictureUrl, null, 3000, ovalLayout, R.drawable.oval_blue, R.drawable.oval_red);
        adgallery.setTitle(titles, titleView);
        adgallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {//curIndex代表当前点击的索引，从0开始。
                /**当前广告的链接**/
                String url = adList.get(curIndex).getHref();
                // Opens the ad's link in WebViewUseActivity with the same url and title extras
                // that the list clicks use.
                Intent intent = new Intent(getActivity(), WebViewUseActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", adList.get(curIndex).getTitle());
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches the banner list. A failure only toasts the error description and leaves any earlier
     * banner as it was.
     */
    private void loadTopAdData() {
        BaseApi.getTopImgList(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) {
                // The home tab may have closed before the answer came: no banner is left to fill.
                if (getActivity() == null) {
                    return;
                }
                // The response is parsed as a JSON array of PinjinBean, the same bean type the
                // pinjin and newbie lists use.
                final List<PinjinBean> mvList = JsonUtil.toBean(result.toString(), new TypeToken<List<PinjinBean>>() {
                }.getType());
                initBanner(mvList);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                showToast(error.getDesc());
            }
        });
    }

    @Override
    protected void setListener() {
        // Makes onBGARefreshLayoutBeginRefreshing run both on a pull-down and when processLogic
        // starts the first refresh.
        mRefreshLayout.setDelegate(this);
        //设置点击事件
        ll_deal_goods1.setOnClickListener(this);
        ll_deal_goods2.setOnClickListener(this);
        ll_deal_goods3.setOnClickListener(this);
        ll_deal_goods4.setOnClickListener(this);
        ll_deal_goods5.setOnClickListener(this);
        ll_deal_goods6.setOnClickListener(this);
        btn_toolbar_done.setOnClickListener(this);

        // Day labels are tappable; each tap loads that day's list out of resultObject.
        tv_day1.setOnClickListener(this);
        tv_day2.setOnClickListener(this);
        tv_day3.setOnClickListener(this);
        tv_day4.setOnClickListener(this);

        btn_share.setOnClickListener(this);

        rl_sign.setOnClickListener(this);

        lv_pinjin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes pinjinList, which is the list last passed to pinjinAdapter.
                PinjinBean bean = pinjinList.get(position);

                Intent intent = new Intent(getActivity(), WebViewUseActivity.class);
                intent.putExtra("url", bean.getHref());
                intent.putExtra("title", bean.getTitle());
                startActivity(intent);
            }
        });

        // Filled in the same order as the indices given to the MyOnClickListener instances below.
        radioArray = new RadioButton[4];
        radioArray[0] = rb_left;
        radioArray[1] = rb_middle;
        radioArray[2] = rb_right;
        radioArray[3] = rb_newbie;

        rb_newbie.setOnClickListener(new MyOnClickListener(3));
        rb_right.setOnClickListener(new MyOnClickListener(2));
        rb_middle.setOnClickListener(new MyOnClickListener(1));
        rb_left.setOnClickListener(new MyOnClickListener(0));

        // Adapters are created around the current list fields, which are still empty at this
        // point.
        pinjinAdapter = new PinjinAdapter(getActivity(), pinjinList);
        lv_pinjin.setAdapter(pinjinAdapter);

        newsAdapter = new ImprotantNewsAdapter(getActivity(), newsList);
        lv_analysis.setAdapter(newsAdapter);

        riliAdapter = new CaijingRiliAdapter(getActivity(), riliList);
        lv_rili.setAdapter(riliAdapter);

        newBieAdapter = new NewBieAdapter(getActivity(), NewbieList);
        lv_newbie.setAdapter(newBieAdapter);

        lv_newbie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes NewbieList, the list last set on newBieAdapter by
                // getNewBieData.
                String url = NewbieList.get(position).getHref();

                Intent intent = new Intent(getActivity(), WebViewUseActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", NewbieList.get(position).getTitle());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every view registered with this fragment in setListener.
        switch (v.getId()) {
            case R.id.btn_share:
                Intent intent1 = new Intent(getActivity(), MessageListActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_toolbar_done:
                Intent intent3 = new Intent(getActivity(), KeFuUserActivity.class);
                startActivity(intent3);
                break;
            case R.id.ll_deal_goods1:
                Intent intent = new Intent(getActivity(), AllGoodsTopActivity.class);
                // The extra carries the tile's zero-based position: tile 1 sends 0 and tile 6
                // sends 5.
                intent.putExtra("selected", 0);
                startActivity(intent);
                break;
            case R.id.ll_deal_goods2:
                Intent intent2 = new Intent(getActivity(), AllGoodsTopActivity.class);
                intent2.putExtra("selected", 1);
                startActivity(intent2);
                break;
            case R.id.ll_deal_goods3:
                Intent intent5 = new Intent(getActivity(), AllGoodsTopActivity.class);
                intent5.putExtra("selected", 2);
                startActivity(intent5);
                break;
            case R.id.ll_deal_goods4:
                Intent intent6 = new Intent(getActivity(), AllGoodsTopActivity.class);
                intent6.putExtra("selected", 3);
                startActivity(intent6);
                break;
            case R.id.ll_deal_goods5:
                Intent intent7 = new Intent(getActivity(), AllGoodsTopActivity.class);
                intent7.putExtra("selected", 4);
                startActivity(intent7);
                break;
            case R.id.ll_deal_goods6:
                Intent intent8 = new Intent(getActivity(), AllGoodsTopActivity.class);
                intent8.putExtra("selected", 5);
                startActivity(intent8);
                break;
            case R.id.rl_sign://积分签到
                // Opens the points mall only with a live session; otherwise isAlreadyLogin has
                // already opened the login screen.
                signInAfterLogin();
                break;
            case R.id.tv_day1:
                // Does nothing until the calendar has loaded. It takes the member whose key is
                // this label's text and shows it as the list, resizes the list to its rows, and
                // marks this day oval_blue and the other three oval_red. The next three cases
                // differ only in which label is read and which one turns blue.
                if (resultObject != null) {
                    riliList = JsonUtil.toBean(resultObject.optString(tv_day1.getText().toString()), new TypeToken<List<CaijingRiliBean>>() {
                    }.getType());
                    riliAdapter.setData(riliList);
                    CommonUtil.setListViewHeightBasedOnChildren(lv_rili);
                    tv_day1.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_blue));
                    tv_day2.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day3.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day4.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                }
                break;
            case R.id.tv_day2:
                if (resultObject != null) {
                    riliList = JsonUtil.toBean(resultObject.optString(tv_day2.getText().toString()), new TypeToken<List<CaijingRiliBean>>() {
                    }.getType());
                    riliAdapter.setData(riliList);
                    CommonUtil.setListViewHeightBasedOnChildren(lv_rili);
                    tv_day1.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day2.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_blue));
                    tv_day3.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day4.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                }
                break;
            case R.id.tv_day3:
                if (resultObject != null) {
                    riliList = JsonUtil.toBean(resultObject.optString(tv_day3.getText().toString()), new TypeToken<List<CaijingRiliBean>>() {
                    }.getType());
                    riliAdapter.setData(riliList);
                    CommonUtil.setListViewHeightBasedOnChildren(lv_rili);
                    tv_day1.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day2.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day3.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_blue));
                    tv_day4.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                }
                break;
            case R.id.tv_day4:
                if (resultObject != null) {
                    riliList = JsonUtil.toBean(resultObject.optString(tv_day4.getText().toString()), new TypeToken<List<CaijingRiliBean>>() {
                    }.getType());
                    riliAdapter.setData(riliList);
                    CommonUtil.setListViewHeightBasedOnChildren(lv_rili);
                    tv_day1.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day2.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day3.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day4.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_blue));
                }
                break;
        }
    }

    /**
     * Relies on isAlreadyLogin to do both the check and any redirect to login.
     */
    private void signInAfterLogin() {
        if (isAlreadyLogin()) {
            Intent intent = new Intent(getActivity(), IntegralMallActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returns true only when a non-empty token is stored and its saved time is at most 3,500,000
     * ms old (3500 × 1000, i.e. 58 minutes 20 seconds). An empty token opens LoginActivity without
     * a message. An older token toasts and then opens LoginActivity. Both of these cases return
     * false.
     */
    private boolean isAlreadyLogin() {
        boolean hasLogin = false;
        String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        String access_token_time = BaseApp.getInstance().getConfigKit().getString("access_token_time", "");
        if (access_token.equals("")) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            // The saved time is treated as epoch milliseconds, like currentTimeMillis. Example:
            // saved 1,000,000 with now 4,600,000 gives 3,600,000, which is over 3,500,000, so the
            // session counts as expired. Now 4,400,000 gives 3,400,000 and passes, and a
            // difference of exactly 3,500,000 also passes.
            long time1 = Long.valueOf(access_token_time);
            long time2 = System.currentTimeMillis();
            if ((time2 - time1) > 3500 * 1000) {
                ToastUtil.shortToast("回话已过期，请重新登录");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                hasLogin = true;
            }
        }
        return hasLogin;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // beginRefreshing calls the delegate set in setListener, so the first content load takes
        // the same path as a pull-down.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRefreshLayout.beginRefreshing();
    }

    @Override
    protected void onUserVisible() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so no further events reach this fragment after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The four loads and the tab reset go through ThreadUtil.runInUIThread with a 1000
        // argument instead of running inline. Only getAnalysisData ends the refresh indicator, on
        // success or on failure; the other three replies never touch it.
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                loadTopAdData();
                getPinjinData();
                getAnalysisData();
                getNewBieData();

                // The pinjin and newbie success callbacks each show their own list only while its
                // tab is checked, so the list shown follows the checked tab.
                rb_left.setChecked(true);
            }
        }, 1000);

    }

    /**
     * Returning false turns down every load-more request; this screen only refreshes.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    /**
     * 收到价格更新事件后刷新首页的汇率价格
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(EventGoodsCurrentPrice event) {
        // EventBus calls this for each EventGoodsCurrentPrice posted while the fragment is
        // registered. The event's own fields are not read; the database is simply read again.
        setExchangePrice();

    }

    /**
     * 从数据库读取最新价格并刷新显示
     */
    private void setExchangePrice() {
        // Both lists come from BaseDB. If either one is null, no tile changes.
        List<RMBRate> rmbList = db.selectRmbList();
        List<ExchangeRatePrice> priceList = db.selectPriceList();

        if ((rmbList != null) && (priceList != null)) {

            // Position in rmbList picks the tile: index 0 drives tile 1, up to index 5 for tile 6,
            // and entries past the sixth are skipped. Each branch scans every price and updates
            // its tile once for each price whose productContract equals the rate's abbreviate, so
            // with duplicate matches the last one is what stays on screen.
            for (int i = 0; i < rmbList.size(); i++) {
                RMBRate rmbRate = rmbList.get(i);

                if (i == 0) {
                    for (int j = 0; j < priceList.size(); j++) {
                        ExchangeRatePrice price = priceList.get(j);
                        // A rate with no matching price leaves its tile as it was.
                        if (price.getProductContract().equals(rmbRate.getAbbreviate())) {
                            sdv_image1.setImageURI(rmbRate.getPicUrl());
                            tv_deal_name1.setText(rmbRate.getCountry());
                            // The baseline is the text now shown, which is the previously
                            // formatted price; that is why fnum always uses '.'. Example: shown
                            // "6.5000" and latest 6.5123 give cha of about 0.0123, so the up
                            // color, an alpha_down_main flash and the text "6.5123". A latest of
                            // 6.4900 gives a negative cha, the down color and an alpha_blue_main
                            // flash.
                            float begin = Float.parseFloat(tv_price1.getText().toString());
                            float cha = price.getLatestPrice() - begin;
                            setBackground(ll_deal_goods1, cha);
                            // A change of exactly zero also gets the down color and no flash
                            // color, though setBackground still sends the white reset.
                            if (cha > 0) {
                                tv_price1.setTextColor(getActivity().getResources().getColor(R.color.up));
                            } else {
                                tv_price1.setTextColor(getActivity().getResources().getColor(R.color.down));
                            }
                            tv_price1.setText(fnum.format(price.getLatestPrice()));
                        }
                    }

                } else if (i == 1) {
                    for (int j = 0; j < priceList.size(); j++) {
                        ExchangeRatePrice price = priceList.get(j);
                        if (price.getProductContract().equals(rmbRate.getAbbreviate())) {
                            sdv_image2.setImageURI(rmbRate.getPicUrl());
                            tv_deal_name2.setText(rmbRate.getCountry());
                            float begin = Float.parseFloat(tv_price2.getText().toString());
                            float cha = price.getLatestPrice() - begin;
                            setBackground(ll_deal_goods2, cha);
                            if (cha > 0) {
                                tv_price2.setTextColor(getActivity().getResources().getColor(R.color.up));
                            } else {
                                tv_price2.setTextColor(getActivity().getResources().getColor(R.color.down));
                            }
                            tv_price2.setText(fnum.format(price.getLatestPrice()));
                        }
                    }
                } else if (i == 2) {
                    for (int j = 0; j < priceList.size(); j++) {
                        ExchangeRatePrice price = priceList.get(j);
                        if (price.getProductContract().equals(rmbRate.getAbbreviate())) {
                            sdv_image3.setImageURI(rmbRate.getPicUrl());
                            tv_deal_name3.setText(rmbRate.getCountry());
                            float begin = Float.parseFloat(tv_price3.getText().toString());
                            float cha = price.getLatestPrice() - begin;
                            setBackground(ll_deal_goods3, cha);
                            if (cha > 0) {
                                tv_price3.setTextColor(getActivity().getResources().getColor(R.color.up));
                            } else {
                                tv_price3.setTextColor(getActivity().getResources().getColor(R.color.down));
                            }
                            tv_price3.setText(fnum.format(price.getLatestPrice()));
                        }
                    }
                } else if (i == 3) {
                    for (int j = 0; j < priceList.size(); j++) {
                        ExchangeRatePrice price = priceList.get(j);
                        if (price.getProductContract().equals(rmbRate.getAbbreviate())) {
                            sdv_image4.setImageURI(rmbRate.getPicUrl());
                            tv_deal_name4.setText(rmbRate.getCountry());
                            float begin = Float.parseFloat(tv_price4.getText().toString());
                            float cha = price.getLatestPrice() - begin;
                            setBackground(ll_deal_goods4, cha);
                            if (cha > 0) {
                                tv_price4.setTextColor(getActivity().getResources().getColor(R.color.up));
                            } else {
                                tv_price4.setTextColor(getActivity().getResources().getColor(R.color.down));
                            }
                            tv_price4.setText(fnum.format(price.getLatestPrice()));
                        }
                    }

                } else if (i == 4) {
                    for (int j = 0; j < priceList.size(); j++) {
                        ExchangeRatePrice price = priceList.get(j);
                        if (price.getProductContract().equals(rmbRate.getAbbreviate())) {
                            sdv_image5.setImageURI(rmbRate.getPicUrl());
                            tv_deal_name5.setText(rmbRate.getCountry());
                            float begin = Float.parseFloat(tv_price5.getText().toString());
                            float cha = price.getLatestPrice() - begin;
                            setBackground(ll_deal_goods5, cha);
                            if (cha > 0) {
                                tv_price5.setTextColor(getActivity().getResources().getColor(R.color.up));
                            } else {
                                tv_price5.setTextColor(getActivity().getResources().getColor(R.color.down));
                            }
                            tv_price5.setText(fnum.format(price.getLatestPrice()));
                        }
                    }

                } else if (i == 5) {
                    for (int j = 0; j < priceList.size(); j++) {
                        ExchangeRatePrice price = priceList.get(j);
                        if (price.getProductContract().equals(rmbRate.getAbbreviate())) {
                            sdv_image6.setImageURI(rmbRate.getPicUrl());
                            tv_deal_name6.setText(rmbRate.getCountry());
                            float begin = Float.parseFloat(tv_price6.getText().toString());
                            float cha = price.getLatestPrice() - begin;
                            // Tile 6 is updated here even while its layout is hidden.
                            setBackground(ll_deal_goods6, cha);
                            if (cha > 0) {
                                tv_price6.setTextColor(getActivity().getResources().getColor(R.color.up));
                            } else {
                                tv_price6.setTextColor(getActivity().getResources().getColor(R.color.down));
                            }
                            tv_price6.setText(fnum.format(price.getLatestPrice()));
                        }
                    }
                }
            }
        }// end if
    }

    /**
     * A positive cha flashes alpha_down_main, a negative one alpha_blue_main, and zero keeps the
     * current color. Every call, zero included, starts a new thread that sleeps 300 ms and then
     * sends a message. The handler then paints all six tiles white, not just this one.
     */
    private void setBackground(LinearLayout view, float cha) {
        if (cha > 0) {
            view.setBackgroundColor(getResources().getColor(R.color.alpha_down_main));
        } else if (cha < 0) {
            view.setBackgroundColor(getResources().getColor(R.color.alpha_blue_main));
        }

        // 300ms 后通知主线程恢复白色背景
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(300);
                    Message message = new Message();
                    message.what = 1;
                    // sendMessage hands the reset to the looper thread of the handler created in
                    // initView, so the views are not touched from this worker thread.
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, no message goes out and the tiles keep their
                    // flash color until some later reset.
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Resets all six tiles together, so a single message also clears flashes that other tiles
     * started.
     */
    private void updateBackground() {
        ll_deal_goods1.setBackgroundColor(getResources().getColor(R.color.white));
        ll_deal_goods2.setBackgroundColor(getResources().getColor(R.color.white));
        ll_deal_goods3.setBackgroundColor(getResources().getColor(R.color.white));
        ll_deal_goods4.setBackgroundColor(getResources().getColor(R.color.white));
        ll_deal_goods5.setBackgroundColor(getResources().getColor(R.color.white));
        ll_deal_goods6.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Fetches the newbie guide list, parsed as PinjinBean like the pinjin list. A failure toasts
     * the error and leaves the old list in place.
     */
    private void getNewBieData() {
        BaseApi.getNoviceGuidance(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) {
                NewbieList = JsonUtil.toBean(result.toString(), new TypeToken<List<PinjinBean>>() {
                }.getType());

                newBieAdapter.setData(NewbieList);

                // Shows the newbie list and hides the other three, while the newbie tab is
                // checked.
                if (rb_newbie.isChecked()) {
                    lv_newbie.setVisibility(View.VISIBLE);
                    lv_pinjin.setVisibility(View.GONE);
                    ll_caijing.setVisibility(View.GONE);
                    lv_analysis.setVisibility(View.GONE);
                }

                // Resized on every success, whether or not the newbie list is visible.
                CommonUtil.setListViewHeightBasedOnChildren(lv_newbie);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                showToast(error.getDesc());
            }
        });
    }

    /**
     * Fetches the news list. This is the one request whose callbacks end the refresh animation, on
     * both success and failure. It is not tied to any tab check, because only MyOnClickListener
     * makes the middle tab's list visible.
     */
    private void getAnalysisData() {
        BaseApi.getImprotantNews(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) {
                newsList = JsonUtil.toBean(result.toString(), new TypeToken<List<ImprotantNewsBean>>() {
                }.getType());

                newsAdapter.setData(newsList);
                mRefreshLayout.endRefreshing();

                CommonUtil.setListViewHeightBasedOnChildren(lv_analysis);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                mRefreshLayout.endRefreshing();
                showToast(error.getDesc());

            }
        });
    }

    /**
     * Fetches the pinjin list, whose items open in WebViewUseActivity through the click listener
     * set in setListener.
     */
    private void getPinjinData() {
        BaseApi.getPjdjList(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) {
                pinjinList = JsonUtil.toBean(result.toString(), new TypeToken<List<PinjinBean>>() {
                }.getType());
                pinjinAdapter.setData(pinjinList);

                // Shows the pinjin list and hides the other three, while the pinjin tab is
                // checked.
                if (rb_left.isChecked()) {
                    lv_pinjin.setVisibility(View.VISIBLE);
                    ll_caijing.setVisibility(View.GONE);
                    lv_analysis.setVisibility(View.GONE);
                    lv_newbie.setVisibility(View.GONE);
                }

                // Resized on every success, even when another tab is checked and this list stays
                // hidden.
                CommonUtil.setListViewHeightBasedOnChildren(lv_pinjin);

            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                showToast(error.getDesc());
            }
        });
    }

    /**
     * Reads date0 to date3 and week0 to week3 into the four day and week labels and keeps the
     * whole object for later day taps. It then loads the list keyed by the third day's label. Day
     * backgrounds are not changed here. A body that is not a JSON object makes the JSONObject
     * constructor throw the JSONException that success declares.
     */
    private void getRiliData() {
        BaseApi.getCaijingRili(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                JSONObject object = new JSONObject(result.toString());
                tv_day1.setText(object.optString("date0"));
                tv_day2.setText(object.optString("date1"));
                tv_day3.setText(object.optString("date2"));
                tv_day4.setText(object.optString("date3"));
                tv_week1.setText(object.optString("week0"));
                tv_week2.setText(object.optString("week1"));
                tv_week3.setText(object.optString("week2"));
                tv_week4.setText(object.optString("week3"));

                // Stored after the labels are set, since a day tap uses a label's text as the key
                // into this object.
                resultObject = object;
                // The initial list is the one whose key is the third day's label, the value read
                // from date2.
                riliList = JsonUtil.toBean(object.optString(tv_day3.getText().toString()), new TypeToken<List<CaijingRiliBean>>() {
                }.getType());
                riliAdapter.setData(riliList);

                CommonUtil.setListViewHeightBasedOnChildren(lv_rili);

            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                showToast(error.getDesc());
            }
        });
    }

    /**
     * Each of these four helpers shows one content area and hides the other three, so exactly one
     * area is visible after any tab click.
     */
    private void setPinjinData() {
        lv_pinjin.setVisibility(View.VISIBLE);
        ll_caijing.setVisibility(View.GONE);
        lv_analysis.setVisibility(View.GONE);
        lv_newbie.setVisibility(View.GONE);
    }

    private void setAnalysisData() {
        ll_caijing.setVisibility(View.GONE);
        lv_analysis.setVisibility(View.VISIBLE);
        lv_pinjin.setVisibility(View.GONE);
        lv_newbie.setVisibility(View.GONE);
    }

    private void setRiliData() {
        lv_analysis.setVisibility(View.GONE);
        ll_caijing.setVisibility(View.VISIBLE);
        lv_pinjin.setVisibility(View.GONE);
        lv_newbie.setVisibility(View.GONE);
    }

    private void setNewBieData() {
        lv_analysis.setVisibility(View.GONE);
        ll_caijing.setVisibility(View.GONE);
        lv_pinjin.setVisibility(View.GONE);
        lv_newbie.setVisibility(View.VISIBLE);
    }

    /**
     * Holds a fixed tab index from 0 to 3. A click checks that tab's button and switches the
     * visible area to match; any other index does nothing.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int value) {
            this.index = value;
        }


        @Override
        public void onClick(View v) {
            // Index 0 is the pinjin list, 1 the news list, 2 the calendar and 3 the newbie list,
            // the same order as radioArray.
            if (index == 0) {
                rb_left.setChecked(true);
                setPinjinData();
            } else if (index == 1) {
                rb_middle.setChecked(true);
                setAnalysisData();
            } else if (index == 2) {
                rb_right.setChecked(true);
                setRiliData();
            } else if (index == 3) {
                rb_newbie.setChecked(true);
                setNewBieData();
            }
        }
    }

}
