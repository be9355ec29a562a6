/*
 * Shows the detail screen for one goods item: its name, stock state, price, deposit, country, an
 * image carousel with dot indicators and a web page for the description. The goods come either as
 * a serialized bean in the launching intent or, when that is absent, from a fetch by int id.
 * Either way the favourite status request and getDataToViews run next, and they fill the views
 * from the first SKU. The activity is its own click listener and its own request callback for the
 * add-to-cart call, while the favourite requests use inline callbacks. The goods bean, the chosen
 * SKU, the quantity and the access token are shared across these paths.
 */
package pelvovex.com.ylg.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.MyViewPagerAdapter;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.base.BaseDB;
import pelvovex.com.ylg.bean.GoodsSkusBean;
import pelvovex.com.ylg.bean.GoodsSkusImageBean;
import pelvovex.com.ylg.bean.RMBRate;
import pelvovex.com.ylg.bean.RecommandGoodsBean;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.Login.LoginActivity;
import pelvovex.com.ylg.ui.Login.MainActivity;
import pelvovex.com.ylg.ui.buycar.BuyCartActivity;
import pelvovex.com.ylg.ui.customer.CustomerGoodsActivity;
import pelvovex.com.ylg.utils.L;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.utils.XMGTools;
import pelvovex.com.ylg.utils.helper.HttpHelper;
import pelvovex.com.ylg.view.CustomKlinView.BaseBottomView;

/**
 * Class description:商品详情
 */


public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, IRequestCallBack {

    private TextView tv_goodsName, tv_country, tv_price, tv_kucun, tv_customer;
    private TextView tv_addcar, tv_price_dz, tv_amount_value, tv_kline, tv_red_dot;
    private Button btn_amount_down, btn_amount_up;
    private WebView mWebView;
    private Toolbar mToolbar;
    /**
     * Quantity sent with the add-to-cart request. It starts at 1 and the down button never lets it
     * fall below 1.
     */
    private int amountValue = 1;
    private ViewGroup mViewGroup;
    private ViewPager mViewPager;
    /**
     * Both lists are built in image order. tempList holds one carousel page per image, so page i
     * loads image i, and ivPointArray holds one dot per page.
     */
    private List<ImageView> ivPointArray, tempList;
    private CheckBox iv_collection;
    private ImageView iv_home, iv_message, iv_shop_car;
    /**
     * Set once, from the intent or from the fetch callback. Every later method reads it, so it is
     * non-null only after one of those paths has finished.
     */
    private RecommandGoodsBean mRecommandGoodsBean;
    /**
     * First SKU of the goods. It stays null when the goods have no SKUs or before the data
     * arrives, which the K-line branch checks.
     */
    private GoodsSkusBean sku;
    /**
     * Read from config in processLogic and read again by isAlreadyLogin before each guarded
     * action. Cart and favourite requests send it.
     */
    private String access_token;

    /**
     * Looks up every view by id. setListener and processLogic both use these fields, so this must
     * run first.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_detail);

        setWindowStyle();

        mWebView = (WebView) getViewById(R.id.mWebView);

        tv_goodsName = (TextView) getViewById(R.id.tv_goodsName);
        tv_country = (TextView) getViewById(R.id.tv_country);
        tv_price = (TextView) getViewById(R.id.tv_price);
        tv_price_dz = (TextView) getViewById(R.id.tv_price_dz);
        tv_kucun = (TextView) getViewById(R.id.tv_kucun);
        tv_customer = (TextView) getViewById(R.id.tv_customer);
        tv_addcar = (TextView) getViewById(R.id.tv_addcar);
        btn_amount_down = (Button) getViewById(R.id.btn_amount_down);
        tv_amount_value = (TextView) getViewById(R.id.tv_amount_value);
        btn_amount_up = (Button) getViewById(R.id.btn_amount_up);

        mToolbar = (Toolbar) getViewById(R.id.mToolbar);

        mViewGroup = (ViewGroup) getViewById(R.id.mViewGroup);
        mViewPager = (ViewPager) getViewById(R.id.mViewPager);

        iv_collection = (CheckBox) getViewById(R.id.iv_collection);
        iv_home = (ImageView) getViewById(R.id.iv_home);
        iv_message = (ImageView) getViewById(R.id.iv_message);
        iv_shop_car = (ImageView) getViewById(R.id.iv_shop_car);
        tv_red_dot = (TextView) getViewById(R.id.tv_red_dot);
        tv_kline = (TextView) getViewById(R.id.tv_kline);
    }

    /**
     * Routes every button click to onClick, which dispatches on the view id. The toolbar's
     * navigation icon closes the screen.
     */
    @Override
    protected void setListener() {

        iv_collection.setOnClickListener(this);
        tv_addcar.setOnClickListener(this);
        tv_customer.setOnClickListener(this);
        btn_amount_down.setOnClickListener(this);
        btn_amount_up.setOnClickListener(this);
        tv_customer.setOnClickListener(this);
        iv_home.setOnClickListener(this);
        iv_message.setOnClickListener(this);
        iv_shop_car.setOnClickListener(this);
        tv_kline.setOnClickListener(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The stored token defaults to an empty string when none is saved.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        initDataByIntent();
    }

    private void initDataByIntent() {
        // The id defaults to 0 when the extra is missing. It is used only when no bean was passed.
        int id = getIntent().getIntExtra("id",0);
        mRecommandGoodsBean = (RecommandGoodsBean) getIntent().getSerializableExtra("goodsBean");

        if (mRecommandGoodsBean == null) {
            // getCollectionStatus runs once the goods have been fetched.
            getGoodsInfoById(id);
        } else {
            getCollectionStatus();
            getDataToViews();
        }
    }

    /**
     * Shows a loading dialog, fetches the goods and parses the result into the shared bean. On
     * failure the bean stays null and no view is filled.
     */
    private void getGoodsInfoById(int id) {
        showLoadingDialog("正在加载...");
        BaseApi.getGoodsDetailById(this, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                // The TypeToken captures the target type so the JSON helper knows which class to
                // build.
                Type type = new TypeToken<RecommandGoodsBean>() {
                }.getType();

                mRecommandGoodsBean = JsonUtil.jsonCastToObject(result.toString(), type);
                getCollectionStatus();
                getDataToViews();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                showToast("加载失败");
                dismissLoadingDialog();
            }
        }, id);
    }

    private void getDataToViews() {
        tv_goodsName.setText(mRecommandGoodsBean.getName());
        List<GoodsSkusBean> skus = mRecommandGoodsBean.getSkus();

        // With no SKUs only the name is shown. Price, images and description are skipped, the sku
        // field stays null, and the favourite box is off, since favourites are kept per SKU.
        if (skus == null || skus.size() < 1) {
            iv_collection.setEnabled(false);
            return;
        }
        sku = skus.get(0);

        //保证金为0时不显示定购，K线
        if(sku.getSecurityDeposit()==0){
            tv_price_dz.setVisibility(View.GONE);
            tv_kline.setVisibility(View.GONE);
        }else {
            tv_price_dz.setText("定购" + "    ￥" + sku.getSecurityDeposit());
        }
        // Maps the goods state to the stock label: 0 is in storage, -1 sold out, -2 off the shelf
        // and 1 in stock. Any other value leaves the label as laid out.
        if (mRecommandGoodsBean.getState() == 0) {
            tv_kucun.setText("库存：库存中");
        } else if (mRecommandGoodsBean.getState() == -1) {
            tv_kucun.setText("库存：已售完");
        } else if (mRecommandGoodsBean.getState() == -2) {
            tv_kucun.setText("库存：已下架");
        } else if (mRecommandGoodsBean.getState() == 1) {
            tv_kucun.setText("库存：有货");
        }
         /*1进货  2代订*/
        if (sku.getSellMode() == 1) {
          tv_customer.setVisibility(View.GONE);
        } else if (sku.getSellMode() == 2) {
          tv_addcar.setVisibility(View.GONE);
        }

        //保留两位小数
        DecimalFormat fnum = new DecimalFormat("##0.00");
        tv_price.setText("￥" + fnum.format(XMGTools.getGoodsPrice(this, mRecommandGoodsBean)));
        tv_country.setText(XMGTools.getGoodsCountry(mRecommandGoodsBean));

        // initViewGroup sizes the dots from tempList, which initViewPager builds, so this order
        // must hold.
        initWebView();
        initViewPager();
        initViewGroup();
    }

    /**
     * Creates one stretched ImageView per image and attaches the adapter and page listener. The
     * images then load into those views by index.
     */
    private void initViewPager() {
        tempList = new ArrayList<ImageView>();

        final List<GoodsSkusImageBean> images = mRecommandGoodsBean.getImages();

        final int size = images.size();

        for (int i = 0; i < images.size(); i++) {
            ImageView mImageView = new ImageView(this);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            tempList.add(mImageView);
        }
        MyViewPagerAdapter mPagerAdapter = new MyViewPagerAdapter(tempList);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected position is reduced modulo the image count before it drives the
                // pager and the dots. For example, with 3 images position 4 maps to page 1.
                int pos = position % size;

                mViewPager.setCurrentItem(pos);
                setPointImage(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setAdapter(mPagerAdapter);

        // Runs after the adapter is set. Each URL is loaded into the page at the same index.
        for (int i = 0; i < images.size(); i++) {
            HttpHelper.loadImageView(images.get(i).getUrl(), tempList.get(i));
        }
    }

   //获取点的指示标识
    private void initViewGroup() {
        // Drops any dots from an earlier call and looks the container up again, so repeated calls
        // do not stack dots.
        if (mViewGroup != null) {
            mViewGroup.removeAllViews();
            mViewGroup = null;
        }

        mViewGroup = (ViewGroup) findViewById(R.id.mViewGroup);

        List<ImageView> ivPointArrayTemp = new ArrayList<ImageView>();

        int size = tempList.size();

        // Each dot gets a 16-pixel margin on every side. The first dot starts as selected and the
        // rest as normal.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(16, 16, 16, 16);
        for (int i = 0; i < size; i++) {
            ImageView iv_point = new ImageView(this);
            iv_point.setLayoutParams(new ViewGroup.LayoutParams(16, 16));
            iv_point.setLayoutParams(lp);
            ivPointArrayTemp.add(iv_point);
            if (i == 0) {
                iv_point.setBackgroundResource(R.mipmap.ic_point_selected);
            } else {
                iv_point.setBackgroundResource(R.mipmap.ic_point_normal);
            }
            mViewGroup.addView(ivPointArrayTemp.get(i));
        }
        // Published only after every dot has been added, since setPointImage reads this list.
        ivPointArray = ivPointArrayTemp;
    }

    /**
     * Returns when there are no dots. Otherwise the dot at index modulo the dot count is marked
     * selected and every other dot normal. For example, with 4 dots index 5 selects dot 1.
     */
    private void setPointImage(int index) {
        if (ivPointArray.size() == 0) {
            return;
        }
        int page = index % ivPointArray.size();
        for (int i = 0; i < ivPointArray.size(); i++) {
            if (i == page) {
                ivPointArray.get(i).setBackgroundResource(R.mipmap.ic_point_selected);
            } else {
                ivPointArray.get(i).setBackgroundResource(R.mipmap.ic_point_normal);
            }
        }
    }

    /**
     * Loads the description URL in single-column layout with a wide viewport and overview mode, so
     * the page fits the screen width. Returning false keeps link navigation inside this WebView,
     * and each finished page gets the image width script.
     */
    private void initWebView(){
        String url = mRecommandGoodsBean.getDescriptionImage();
        //宽度自适应
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.loadUrl(url);
        WebSettings wSet = mWebView.getSettings();
        wSet.setJavaScriptEnabled(true);// 启用JS脚本
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

             //特别处理webview中图片大小溢出的问题
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                imgReset();
            }
        });

    }

    /**
     * Injects a script that caps every img element at the page's full width. It depends on the
     * JavaScript setting made in initWebView.
     */
    private void imgReset() {
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{"
                + "var img = objs[i];       " +
                "img.style.maxWidth = '100%';" +
                "   }" +
                "})()");
    }


    /**
     * Any click first hides the red dot on the cart icon. The add-to-cart case shows it again
     * after sending its request.
     */
    @Override
    public void onClick(View v) {
        tv_red_dot.setVisibility(View.GONE);

        switch (v.getId()) {
            // Decrements, then clamps at 1. From 1 it goes to 0 and is reset to 1, and from 3 it
            // shows 2. The up button has no limit here, and a server limit comes back through
            // fail's num_limit case.
            case R.id.btn_amount_down:
                amountValue--;
                if (amountValue <= 1) {
                    amountValue = 1;
                    tv_amount_value.setText("1");
                } else {
                    tv_amount_value.setText("" + amountValue);
                }
                break;
            case R.id.btn_amount_up:
                amountValue++;
                tv_amount_value.setText("" + amountValue);
                break;
            case R.id.iv_shop_car:
                Intent buyCar = new Intent(GoodsDetailActivity.this, BuyCartActivity.class);
                startActivity(buyCar);
                break;
            // Finishing after starting the main screen means back does not return here.
            case R.id.iv_home:
                Intent intent = new Intent(GoodsDetailActivity.this, MainActivity.class);
                startActivity(intent);
                this.finish();
                break;
            case R.id.iv_message:
                Intent intentKeFu = new Intent(GoodsDetailActivity.this, KeFuUserActivity.class);
                startActivity(intentKeFu);
                break;
            // A CheckBox toggles itself before its click listener runs, so doCollection sees the
            // state the user just chose.
            case R.id.iv_collection:
                if (isAlreadyLogin()) {
                    doCollection();
                }
                break;
            case R.id.tv_addcar:
                if (isAlreadyLogin()) {
                    doAddCarRequest();
                    tv_red_dot.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_customer:
                if (isAlreadyLogin()) {
                    Intent itn = new Intent(this, CustomerGoodsActivity.class);
                    itn.putExtra("goodsBean", mRecommandGoodsBean);
                    startActivity(itn);
                }
                break;
            case R.id.tv_kline:
                // The K-line sheet is shown for the stored rate whose id equals the SKU's exchange
                // rate id. It shows that rate's abbreviation and the SKU sell price. Goods with no
                // SKU have no sheet.
                BaseDB db = BaseApp.getInstance().getDb();
                List<RMBRate> rmbList = db.selectRmbList();

                // The rate ids are compared with equals. One sheet is shown for every stored rate
                // that matches.
                if (rmbList != null && sku != null) {
                   for (int i=0;i<rmbList.size();i++){
                       RMBRate rmbRate = rmbList.get(i);
                       if(rmbRate.getId().equals(sku.getExchangeRateId())){
                           BaseBottomView bottomView = new BaseBottomView(this,rmbRate.getAbbreviate(),sku.getSellPrice());
                           bottomView.setCancelable(true);
                           bottomView.show();
                       }
                   }
                }
                break;
        }
    }


    /**
     * Adds the favourite when the box is now checked and removes it otherwise. The failure
     * callbacks restore the box.
     */
    private void doCollection() {
        //收藏
        if (iv_collection.isChecked()) {
            addCollectionRequest();
        }
        //取消收藏
        else {
            cancelCollectionRequest();
        }
    }

    /**
     * 添加购物车
     */
    private void doAddCarRequest() {
        // Reads the first SKU from the bean again, shadowing the field. With no SKUs it returns
        // before any dialog is shown. The result comes back through this activity's success and
        // fail.
        List<GoodsSkusBean> skus = mRecommandGoodsBean.getSkus();

        if (skus == null || skus.size() < 1) {
            return;
        }
        showLoadingDialog("添加购物车...");
        GoodsSkusBean sku = skus.get(0);
        BaseApi.AddCar(this, access_token, mRecommandGoodsBean.getId() + "", sku.getId(), amountValue + "", this);
    }

    /**
     * 获取收藏状态
     */
    private void getCollectionStatus() {
        // The status is kept per SKU, so goods with none have no status to fetch.
        List<GoodsSkusBean> skus = mRecommandGoodsBean.getSkus();
        if (skus == null || skus.size() < 1) {
            return;
        }
        showLoadingDialog("正在加载...");
        // Sets the box from the boolean "data" field of the response. setChecked does not fire the
        // click listener, so no favourite request is sent.
        BaseApi.getProductFavouriteStatus(new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                L.e("成功：" + result.toString());
                JSONObject object= new JSONObject(result.toString());
                iv_collection.setChecked(object.getBoolean("data"));

                dismissLoadingDialog();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                L.e("失败：" + error.toString());
            }
        },access_token,mRecommandGoodsBean.getId()+"",mRecommandGoodsBean.getSkus().get(0).getId());
    }


     //取消收藏
    private void cancelCollectionRequest() {
        // On failure the box is checked again to undo the user's toggle. An "is_not_exist" error
        // gets its own message.
        showLoadingDialog("正在加载...");
        BaseApi.cancelProductFavourite(new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                showToast("取消收藏成功");
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                if(error.getDesc().equals("is_not_exist")){
                    showToast("已经被取消了");
                }else {
                    showToast("取消收藏失败");
                }
                iv_collection.setChecked(true);
            }
        },access_token,mRecommandGoodsBean.getId()+"",mRecommandGoodsBean.getSkus().get(0).getId());
    }


    //添加收藏
    private void addCollectionRequest() {
        // On failure the box is unchecked again to undo the user's toggle.
        showLoadingDialog("正在加载...");
        BaseApi.addProductFavourite(new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                showToast("收藏成功");
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                L.e(error.getDesc());
                dismissLoadingDialog();
                showToast("收藏失败");
                iv_collection.setChecked(false);

            }
        },access_token,mRecommandGoodsBean.getId()+"",mRecommandGoodsBean.getSkus().get(0).getId());
    }


    /**
     * Only results whose request type contains the add-to-cart type are handled here. Favourite
     * and fetch results go to their own inline callbacks.
     */
    @Override
    public void success(Object result, String requestType) throws JSONException {

        if (requestType.contains(RequestType.ADD_CAR)) {
            dismissLoadingDialog();
            ToastUtil.shortToast("加入购物车成功");
        }
    }

    /**
     * Dismisses the dialog and maps the server's error code to a message. Any unknown code gets a
     * generic retry message.
     */
    @Override
    public void fail(VolleyTaskError error, String requestType) {
        dismissLoadingDialog();
        switch (error.getDesc()) {
            case "parameter_error":
                ToastUtil.shortToast("参数异常");
                break;
            case "no_shopping":
                ToastUtil.shortToast("产品不存在");
                break;
            case "num_limit":
                ToastUtil.shortToast("超过最大数量");
                break;
            case "sku_is_not_exist":
                ToastUtil.shortToast("规格不存在");
                break;
            case "shoppingCart_info_error":
                ToastUtil.shortToast("购物车信息错误");
                break;
            case "stock_count_not_enough":
                ToastUtil.shortToast("库存不足");

                break;
            default:
                ToastUtil.shortToast("请稍后重试");

                break;
        }
        L.e(error.getDesc());
    }

    /**
     * Re-reads the token and the time it was saved. With no token it opens the login screen and
     * returns false. A token older than 3500000 ms also goes to login. For example, saved at
     * 1000000 and checked at 4600000, the gap of 3600000 has expired it.
     */
    private boolean isAlreadyLogin() {
        access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        String access_token_time = BaseApp.getInstance().getConfigKit().
                getString("access_token_time", "");
        if (access_token.equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return false;
        } else {
            long time1 = Long.valueOf(access_token_time);
            long time2 = System.currentTimeMillis();
            if ((time2 - time1) > 3500000) {
                ToastUtil.shortToast("回话已过期，请重新登录");
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return false;
            }
            return true;
        }
    }

}
