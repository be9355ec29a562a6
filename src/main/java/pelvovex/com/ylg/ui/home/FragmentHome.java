/*
 * Runs the app's home screen: a clickable ad banner, a paged list of goods, a horizontal hot-goods
 * strip, one featured goods card, an animated image, and five exchange-rate rows read from the
 * local database. initView binds the views, requests the banner and the first goods page, fills
 * the rate rows, registers for EventBus and builds the handler. processLogic starts a pull-down
 * refresh, whose delegate callback reloads the list and the secondary sections. A price event
 * re-reads the rates and recomputes every shown goods price. homeGoodsList and pageno are shared
 * by the first-page and next-page loads, and the handler receives setBackground's delayed messages
 * that clear the row highlights.
 */
package pelvovex.com.ylg.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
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
import pelvovex.com.ylg.adapter.LVNewGoodsAdapter;
import pelvovex.com.ylg.adapter.RVHotGoodsAdapter;
import pelvovex.com.ylg.base.BaseDB;
import pelvovex.com.ylg.base.BaseFragment;
import pelvovex.com.ylg.bean.ExchangeRatePrice;
import pelvovex.com.ylg.bean.PinjinBean;
import pelvovex.com.ylg.bean.RMBRate;
import pelvovex.com.ylg.bean.RecommandGoodsBean;
import pelvovex.com.ylg.kit.EventGoodsCurrentPrice;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.me.MessageListActivity;
import pelvovex.com.ylg.ui.me.WebViewUseActivity;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.L;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.utils.XMGTools;
import pelvovex.com.ylg.widgets.MyAdGallery;

/**
 * Acts as its own refresh delegate (pull-down reload and load-more) and as the click listener for
 * the rate rows, the toolbar button, the share button and the featured goods card.
 */
public class FragmentHome extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {


    private BGARefreshLayout mRefreshLayout;
    private ListView lv_home_goods;
    private RecyclerView rv_hotGoods;
    private SimpleDraweeView iv_goods;
    private TextView tv_goodsName, tv_goodsPrice;
    private SimpleDraweeView iv_ad;
    private MyAdGallery adgallery;

    private LVNewGoodsAdapter mLVNewGoodsAdapter;
    private RVHotGoodsAdapter mRVHotGoodsAdapter;

    private String[] pictureUrl;
    private String[] titles;
    private LinearLayout ovalLayout;
    private TextView titleView;
    private Button btn_toolbar_done;
    private TextView tv_deal_name1, tv_deal_name2, tv_deal_name3, tv_deal_name4, tv_deal_name5;
    private TextView tv_price1, tv_price2, tv_price3, tv_price4, tv_price5;
    private SimpleDraweeView sdv_image1, sdv_image2, sdv_image3, sdv_image4, sdv_image5;
    private LinearLayout ll_deal_goods1, ll_deal_goods2, ll_deal_goods3, ll_deal_goods4, ll_deal_goods5, ll_deal_goods6;


    /**
     * Local store that setExchangePrice reads for the rate rows and the latest prices; created in
     * initView before the first setExchangePrice call.
     */
    private BaseDB db;

    private RelativeLayout mRl_goods;
    private ImageView btn_share;

    private final String gifURL = "http://media.example/media/2017/07/05/home_featured_img.gif";
    /**
     * Set only from the first item of the goods-area response; the featured card click passes it
     * on as is, so it is null until that response arrives.
     */
    private RecommandGoodsBean mGoodsAreaBean;
    /**
     * Starts as an empty list so size checks in the load-more path work before the first response;
     * loadNewData replaces it and loadMoreData appends to it.
     */
    private List<RecommandGoodsBean> homeGoodsList = new ArrayList<>();
    /**
     * Null until the hot-goods request succeeds; the refresh and price-update code check for null.
     */
    private List<RecommandGoodsBean> hotGoodsList;
    /**
     * Page for the next list request: set to 1 for a fresh load, 2 once the first page arrives,
     * then raised by one after each successful extra page.
     */
    private int pageno = 1;
    /**
     * Rates always show four decimals with at least one integer digit, e.g. 0.5 becomes "0.5000".
     * The point is always '.', whatever the locale, since the shown text is parsed back as the
     * next update's baseline.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.0000", DecimalFormatSymbols.getInstance(Locale.US));

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_home);
        // Must exist before setExchangePrice below, which queries it straight away.
        db = new BaseDB(getActivity());
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        lv_home_goods = getViewById(R.id.lv_home_goods);
        rv_hotGoods = getViewById(R.id.rv_hotGoods);
        iv_goods = getViewById(R.id.iv_goods);
        mRl_goods = getViewById(R.id.rl_goods);
        btn_share = getViewById(R.id.btn_share);
        tv_goodsName = getViewById(R.id.tv_goodsName);
        tv_goodsPrice = getViewById(R.id.tv_goodsPrice);
        iv_ad = getViewById(R.id.iv_ad);
        adgallery = getViewById(R.id.adgallery);
        ovalLayout = getViewById(R.id.ovalLayout);
        titleView = getViewById(R.id.videobanner_title);
        tv_deal_name1 = getViewById(R.id.tv_deal_name1);
        tv_deal_name2 = getViewById(R.id.tv_deal_name2);
        tv_deal_name3 = getViewById(R.id.tv_deal_name3);
        tv_deal_name4 = getViewById(R.id.tv_deal_name4);
        tv_deal_name5 = getViewById(R.id.tv_deal_name5);
        tv_price1 = getViewById(R.id.tv_price1);
        tv_price2 = getViewById(R.id.tv_price2);
        tv_price3 = getViewById(R.id.tv_price3);
        tv_price4 = getViewById(R.id.tv_price4);
        tv_price5 = getViewById(R.id.tv_price5);

        sdv_image1 = getViewById(R.id.sdv_image1);
        sdv_image2 = getViewById(R.id.sdv_image2);
        sdv_image3 = getViewById(R.id.sdv_image3);
        sdv_image4 = getViewById(R.id.sdv_image4);
        sdv_image5 = getViewById(R.id.sdv_image5);
        btn_toolbar_done = getViewById(R.id.btn_toolbar_done);
        ll_deal_goods1 = getViewById(R.id.ll_deal_goods1);
        ll_deal_goods2 = getViewById(R.id.ll_deal_goods2);
        ll_deal_goods3 = getViewById(R.id.ll_deal_goods3);
        ll_deal_goods4 = getViewById(R.id.ll_deal_goods4);
        ll_deal_goods5 = getViewById(R.id.ll_deal_goods5);
        ll_deal_goods6 = getViewById(R.id.ll_deal_goods6);
        // Focus is turned off on the list view.
        lv_home_goods.setFocusable(false);

        loadTopAdData();

        loadNewData();

        // Fills the rate rows from whatever the database already holds, before any price event has
        // arrived.
        setExchangePrice();


        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // Built without an explicit Looper, so it binds to the thread running initView and
        // handleMessage runs there; every message, whatever its what, resets all row backgrounds
        // while the fragment is still attached.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isAdded()) {
                    updateBackground();
                }

            }
        };
    }

    /**
     * pictureUrl and titles are parallel to adList by index; a click maps curIndex back into the
     * same adList to open its href in the web view.
     */
    private void initBanner(final List<PinjinBean> adList) {
        // Both arrays are sized and filled from adList in the same order, so index i of each
        // refers to adList.get(i).
        pictureUrl = new String[adList.size()];
        titles = new String[adList.size()];
        for (int i = 0; i < adList.size(); i++) {
            pictureUrl[i] = adList.get(i).getHead_img_url();
            titles[i] = adList.get(i).getTitle();
        }
        adgallery.start(getActivity(), pictureUrl, null, 3000, ovalLayout, R.drawable.oval_blue, R.drawable.oval_red);
        adgallery.setTitle(titles, titleView); //设置图片标题
        adgallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                // curIndex is used directly on adList, so it has to lie within the list the banner
                // was started with.
                String url = adList.get(curIndex).getHref();
                Intent intent = new Intent(getActivity(), WebViewUseActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", adList.get(curIndex).getTitle());
                startActivity(intent);
            }
        });
    }

    private void loadTopAdData() {
        // Banner data is fetched once, from initView; the pull-down refresh does not request it
        // again.
        BaseApi.getTopImgList(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) {
                Type type = new TypeToken<List<PinjinBean>>() {
                }.getType();
                // The response text is parsed as a JSON array of PinjinBean before the banner is
                // built.
                List<PinjinBean> mvList = JsonUtil.toBean(result.toString(), type);
                initBanner(mvList);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                // On failure the banner is left unstarted and only the error description is shown.
                showToast(error.getDesc());
            }
        });

    }

    @Override
    protected void setListener() {
        // Hands pull-down and load-more events to the two onBGARefreshLayout callbacks below.
        mRefreshLayout.setDelegate(this);
        ll_deal_goods1.setOnClickListener(this);
        ll_deal_goods2.setOnClickListener(this);
        ll_deal_goods3.setOnClickListener(this);
        ll_deal_goods4.setOnClickListener(this);
        ll_deal_goods5.setOnClickListener(this);
        ll_deal_goods6.setOnClickListener(this);
        btn_toolbar_done.setOnClickListener(this);
        mRl_goods.setOnClickListener(this);
        btn_share.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Rate rows 1 to 5 open the goods list with "selected" 0 to 4 in order; row 6 also sends
        // 0.
        switch (v.getId()) {
            case R.id.btn_share:
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_toolbar_done:
                Intent intent1 = new Intent(getActivity(), KeFuUserActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_deal_goods1:
                Intent intent2 = new Intent(getActivity(), AllGoodsTopActivity.class);
                intent2.putExtra("selected", 0);
                startActivity(intent2);
                break;
            case R.id.ll_deal_goods2:
                Intent intent3 = new Intent(getActivity(), AllGoodsTopActivity.class);
                intent3.putExtra("selected", 1);
                startActivity(intent3);
                break;
            case R.id.ll_deal_goods3:
                Intent intent4 = new Intent(getActivity(), AllGoodsTopActivity.class);
                intent4.putExtra("selected", 2);
                startActivity(intent4);
                break;
            case R.id.ll_deal_goods4:
                Intent intent5 = new Intent(getActivity(), AllGoodsTopActivity.class);
                intent5.putExtra("selected", 3);
                startActivity(intent5);
                break;
            case R.id.ll_deal_goods5:
                Intent intent6 = new Intent(getActivity(), AllGoodsTopActivity.class);
                intent6.putExtra("selected", 4);
                startActivity(intent6);
                break;
            case R.id.ll_deal_goods6:
                Intent intent7 = new Intent(getActivity(), AllGoodsTopActivity.class);
                intent7.putExtra("selected", 0);
                startActivity(intent7);
                break;
            // Sends the featured goods bean only, with no "id" extra, unlike a click on a list
            // item.
            case R.id.rl_goods:
                Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
                i.putExtra("goodsBean", mGoodsAreaBean);
                startActivity(i);
                break;
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The header view holder has to be set before beginRefreshing, which then drives
        // onBGARefreshLayoutBeginRefreshing.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRefreshLayout.beginRefreshing();
    }

    @Override
    protected void onUserVisible() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the price events that setExchangePrice and setListPriceData react to.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadNewData();
        initData();
    }

    /**
     * Returns true to keep the load-more footer running until loadMoreData calls endLoadingMore,
     * or false to refuse at once.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Asks for more only once more than 19 items are held; with 15 items the toast is shown
        // and false is returned, with 20 items the next page is requested.
        if (homeGoodsList.size() > 19) {
            loadMoreData();
            return true;
        } else {
            ToastUtil.shortToast("暂无更多数据");
            return false;
        }
    }

    /**
     * Resets the paging to page 1, replaces the whole list on success and rebuilds the adapter.
     */
    private void loadNewData() {
        pageno = 1;
        BaseApi.getHomeGoods(getActivity(), pageno, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                // Ends the refresh header first, so it closes even if parsing below throws.
                mRefreshLayout.endRefreshing();
                // optString gives an empty string when "products" is absent, so the parsed result
                // depends on how JsonUtil handles empty text.
                String products = new JSONObject(result.toString()).optString("products");
                List<RecommandGoodsBean> resultList = JsonUtil.toBean(products, new TypeToken<List<RecommandGoodsBean>>() {
                }.getType());
                // The list is replaced rather than merged, which is why initNewGoodsList builds a
                // new adapter instead of just notifying.
                homeGoodsList = resultList;
                // The next load-more will ask for page 2.
                pageno = 2;
                initNewGoodsList();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                mRefreshLayout.endRefreshing();
                showToast(error.getDesc());
            }
        });
    }

    /**
     * Repeats the size check from the load-more callback so a direct call cannot request a page
     * while fewer than 20 items are held.
     */
    private void loadMoreData() {
        if (homeGoodsList == null || homeGoodsList.size() <= 19) {
            return;
        }
        BaseApi.getHomeGoods(getActivity(), pageno, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                mRefreshLayout.endLoadingMore();
                String products = new JSONObject(result.toString()).optString("products");
                List<RecommandGoodsBean> resultList = JsonUtil.toBean(products, new TypeToken<List<RecommandGoodsBean>>() {
                }.getType());
                // Appends to the same list the adapter was built with, so notifying the existing
                // adapter is enough here.
                homeGoodsList.addAll(resultList);
                updateNewGoodsList();
                // Raised only on success, so a failed page is asked for again on the next
                // load-more; for example page 2 fails, pageno stays 2.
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
     * Builds a new horizontal layout manager and adapter on each call; a null or empty hot list
     * leaves the strip as it was and shows a toast.
     */
    private void initRecycleView() {
        if (hotGoodsList == null || hotGoodsList.size() == 0) {
            showToast("没有数据");
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_hotGoods.setLayoutManager(linearLayoutManager);
        mRVHotGoodsAdapter = new RVHotGoodsAdapter(getActivity(), hotGoodsList);
        rv_hotGoods.setAdapter(mRVHotGoodsAdapter);

    }

    /**
     * Runs after each fresh first page: a new adapter over the current homeGoodsList and a new
     * item listener.
     */
    private void initNewGoodsList() {
        mLVNewGoodsAdapter = new LVNewGoodsAdapter(getActivity(), homeGoodsList);
        lv_home_goods.setAdapter(mLVNewGoodsAdapter);
        lv_home_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into homeGoodsList, the list this adapter was built on.
                gotoGoodsDetail(position);
            }
        });

        // Run again after every data change, here and in updateNewGoodsList.
        CommonUtil.setListViewHeightBasedOnChildren(lv_home_goods);
    }

    private void gotoGoodsDetail(int position) {
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        // Sends both the item id and the whole bean to the detail screen.
        intent.putExtra("id", homeGoodsList.get(position).getId());
        intent.putExtra("goodsBean", homeGoodsList.get(position));
        startActivity(intent);
    }

    /**
     * Needs mLVNewGoodsAdapter from a previous initNewGoodsList, so it follows at least one
     * successful first-page load.
     */
    private void updateNewGoodsList() {
        mLVNewGoodsAdapter.notifyDataSetChanged();
        CommonUtil.setListViewHeightBasedOnChildren(lv_home_goods);
    }

    /**
     * The three requests start independently and each fills its own section when its response
     * arrives, in no fixed order.
     */
    private void initData() {
        getHotGoods();
        getGoodsArea();
        setGIFToImage();
    }

    private void setGIFToImage() {
        // Loads the image at gifURL and plays its animation as soon as it is ready.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(gifURL))
                .setAutoPlayAnimations(true)
                .build();

        iv_ad.setController(controller);

    }

    private void getHotGoods() {
        BaseApi.getHotGoods(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                Type type = new TypeToken<List<RecommandGoodsBean>>() {
                }.getType();
                // Parsed with jsonCastToObject, unlike the page list, which uses toBean.
                hotGoodsList = JsonUtil.jsonCastToObject(result.toString(), type);
                initRecycleView();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                L.e("请求失败：" + error.getDesc());
                showToast(error.getDesc());
            }
        });
    }

    private void getGoodsArea() {
        BaseApi.getGoodsArea(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                Type type = new TypeToken<List<RecommandGoodsBean>>() {
                }.getType();
                List<RecommandGoodsBean> list = JsonUtil.jsonCastToObject(result.toString(), type);
                // Only the first item fills the featured card; an empty or null list leaves the
                // card and mGoodsAreaBean unchanged.
                if (list != null && list.size() > 0) {
                    iv_goods.setImageURI(list.get(0).getPostImage());
                    tv_goodsName.setText(list.get(0).getName());
                    mGoodsAreaBean = list.get(0);
                    // The price is set after mGoodsAreaBean, because initGoodsAreaPrice reads that
                    // field.
                    initGoodsAreaPrice();
                }
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                L.e("请求失败：" + error.getDesc());
                showToast(error.getDesc());
            }
        });
    }

    /**
     * Skipped until a featured item has loaded; afterwards it is also re-run by each price event.
     */
    private void initGoodsAreaPrice() {
        if (mGoodsAreaBean != null) {
            // Local format, separate from the four-decimal fnum field: two decimals with
            // default-locale symbols, so 12.5 is shown as 12.50 behind the yen sign.
            DecimalFormat fnum = new DecimalFormat("##0.00");
            tv_goodsPrice.setText("￥" + fnum.format(XMGTools.getGoodsPrice(getContext(), mGoodsAreaBean)));
        }
    }

    /**
     * With no threadMode given, EventBus uses its default posting mode, so this runs on whatever
     * thread posted the event.
     */
    @Subscribe
    public void onEventMainThread(EventGoodsCurrentPrice event) {
        // Rate rows are updated first, then every goods price shown is recalculated.
        setExchangePrice();
        setListPriceData();
    }

    /**
     * Fills rate rows 1 to 5 from the first five database rates, pairing each rate with every
     * price whose product contract equals its abbreviation. A missing list leaves all rows
     * unchanged, and rates after the fifth are ignored. Each pair compares the new price with the
     * number currently shown in the row, colours the text up or down, starts a highlight and shows
     * the new value.
     */
    private void setExchangePrice() {
        List<RMBRate> rmbList = db.selectRmbList();
        List<ExchangeRatePrice> priceList = db.selectPriceList();
        if (rmbList == null || priceList == null) {
            return;
        }
        for (int i = 0; i < rmbList.size(); i++) {
            RMBRate rmbRate = rmbList.get(i);
            if (i == 0) {
                for (int j = 0; j < priceList.size(); j++) {
                    ExchangeRatePrice price = priceList.get(j);
                    if (price.getProductContract().equals(rmbRate.getAbbreviate())) {
                        sdv_image1.setImageURI(rmbRate.getPicUrl());
                        tv_deal_name1.setText(rmbRate.getCountry());
                        // The row text must already hold a number, from the layout or an earlier
                        // update, or parseFloat throws a NumberFormatException.
                        float begin = Float.parseFloat(tv_price1.getText().toString());
                        // For example, shown "6.8000" and latest 6.8125 give cha 0.0125 > 0: up
                        // colour, highlight and text "6.8125". When cha is 0 the down colour is
                        // used.
                        float cha = price.getLatestPrice() - begin;
                        setBackground(1, cha);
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
                        // Same steps as row 1, for the second rate and row 2.
                        float begin = Float.parseFloat(tv_price2.getText().toString());
                        float cha = price.getLatestPrice() - begin;
                        setBackground(2, cha);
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
                        // Same steps as row 1, for the third rate and row 3.
                        float begin = Float.parseFloat(tv_price3.getText().toString());
                        float cha = price.getLatestPrice() - begin;
                        setBackground(3, cha);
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
                        // Same steps as row 1, for the fourth rate and row 4.
                        float begin = Float.parseFloat(tv_price4.getText().toString());
                        float cha = price.getLatestPrice() - begin;
                        setBackground(4, cha);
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
                        // Same steps as row 1, for the fifth rate and row 5.
                        float begin = Float.parseFloat(tv_price5.getText().toString());
                        float cha = price.getLatestPrice() - begin;
                        setBackground(5, cha);
                        if (cha > 0) {
                            tv_price5.setTextColor(getActivity().getResources().getColor(R.color.up));
                        } else {
                            tv_price5.setTextColor(getActivity().getResources().getColor(R.color.down));
                        }
                        tv_price5.setText(fnum.format(price.getLatestPrice()));
                    }
                }
            }
        }
    }

    /**
     * position 1 to 4 picks its own row, and any other value falls to row 5; cha above zero and
     * below zero each pick a highlight colour, and zero changes nothing.
     */
    private void setBackground(int position, float cha) {
        if (cha > 0) {
            if (position == 1) {
                ll_deal_goods1.setBackgroundColor(getResources().getColor(R.color.alpha_down_main));
            } else if (position == 2) {
                ll_deal_goods2.setBackgroundColor(getResources().getColor(R.color.alpha_down_main));
            } else if (position == 3) {
                ll_deal_goods3.setBackgroundColor(getResources().getColor(R.color.alpha_down_main));
            } else if (position == 4) {
                ll_deal_goods4.setBackgroundColor(getResources().getColor(R.color.alpha_down_main));
            } else {
                ll_deal_goods5.setBackgroundColor(getResources().getColor(R.color.alpha_down_main));
            }

        } else if (cha < 0) {
            if (position == 1) {
                ll_deal_goods1.setBackgroundColor(getResources().getColor(R.color.alpha_blue_main));
            } else if (position == 2) {
                ll_deal_goods2.setBackgroundColor(getResources().getColor(R.color.alpha_blue_main));
            } else if (position == 3) {
                ll_deal_goods3.setBackgroundColor(getResources().getColor(R.color.alpha_blue_main));
            } else if (position == 4) {
                ll_deal_goods4.setBackgroundColor(getResources().getColor(R.color.alpha_blue_main));
            } else {
                ll_deal_goods5.setBackgroundColor(getResources().getColor(R.color.alpha_blue_main));
            }
        }
        // reset the highlight after a short delay
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // After 300 ms the message goes to the handler, which runs updateBackground on
                    // the handler's thread, where touching the views is allowed.
                    Thread.sleep(300);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Assigned in initView and read by the thread started in setBackground once its sleep ends.
     */
    private Handler handler = null;

    /**
     * Only rows 1 to 5 are cleared to white; row 6 is never highlighted by setBackground.
     */
    private void updateBackground() {
        ll_deal_goods1.setBackgroundColor(getResources().getColor(R.color.white));
        ll_deal_goods2.setBackgroundColor(getResources().getColor(R.color.white));
        ll_deal_goods3.setBackgroundColor(getResources().getColor(R.color.white));
        ll_deal_goods4.setBackgroundColor(getResources().getColor(R.color.white));
        ll_deal_goods5.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Recomputes prices in the hot strip, then the page list, then the featured card, each one
     * skipping when its data has not loaded yet.
     */
    private void setListPriceData() {
        refreshHotGoodsList();
        refreshHomeGoodsList();
        initGoodsAreaPrice();
    }

    /**
     * Each bean's current price is recomputed with XMGTools.getGoodsPrice and written back into
     * the list at the same index; the adapter is then handed the list, if it exists yet.
     */
    private void refreshHomeGoodsList() {
        if (homeGoodsList != null) {
            for (int i = 0; i < homeGoodsList.size(); i++) {
                RecommandGoodsBean goodsBean = homeGoodsList.get(i);
                goodsBean.setCurrentPrice(XMGTools.getGoodsPrice(getActivity(), goodsBean));
                homeGoodsList.set(i, goodsBean);
            }
            if (mLVNewGoodsAdapter != null) {
                mLVNewGoodsAdapter.setData(homeGoodsList);
            }
        }
    }

    /**
     * Same recalculation for the hot strip, which is then told to redraw through
     * notifyDataSetChanged rather than setData.
     */
    private void refreshHotGoodsList() {
        if (hotGoodsList != null) {
            for (int i = 0; i < hotGoodsList.size(); i++) {
                RecommandGoodsBean goodsBean = hotGoodsList.get(i);
                goodsBean.setCurrentPrice(XMGTools.getGoodsPrice(getActivity(), goodsBean));
                hotGoodsList.set(i, goodsBean);
            }
            if (mRVHotGoodsAdapter != null) {
                mRVHotGoodsAdapter.notifyDataSetChanged();
            }
        }
    }


}
