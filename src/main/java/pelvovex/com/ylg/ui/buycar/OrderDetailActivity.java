/*
 * Shows one existing order by sending the order id from the intent with the checkOrder request.
 * The returned detail fills the product row, then the totals, then the receiver text. Nothing is
 * filled until the request succeeds; on failure only a message appears. The detail is fetched
 * once, from processLogic, and not again on resume.
 */
package pelvovex.com.ylg.ui.buycar;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.OrderDetailBean;
import pelvovex.com.ylg.kit.ConfigKit;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.VolleyTaskError;

public class OrderDetailActivity extends BaseActivity {
    /**
     * orderId comes from the intent extra "orderId" and the token from ConfigKit; processLogic
     * sets both before it starts the request that sends them.
     */
    private String access_token, orderId;
    private ListView lv_goodsList;
    private TextView tv_addInfo, tv_goodsTotal, tv_emsTotal, tv_tariffTotal, tv_actualTotal, tv_cost;
    private TextView tv_goodsName, tv_num, tv_ems, goods_price, tv_tariff;
    private SimpleDraweeView mSimpleDraweeView;
    private Toolbar mToolbar;
    /**
     * Set by a successful checkOrder response; the three view methods read it and are called only
     * from that callback.
     */
    private OrderDetailBean mOrderDetailBean;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail);
        setWindowStyle();
        lv_goodsList = (ListView) getViewById(R.id.lv_goodsList);
        tv_addInfo = (TextView) getViewById(R.id.tv_addInfo);
        mToolbar = (Toolbar) getViewById(R.id.mToolbar);

        tv_goodsTotal = (TextView) getViewById(R.id.tv_goodsTotal);
        tv_emsTotal = (TextView) getViewById(R.id.tv_emsTotal);
        tv_tariffTotal = (TextView) getViewById(R.id.tv_tariffTotal);
        tv_actualTotal = (TextView) getViewById(R.id.tv_actualTotal);
        tv_cost = (TextView) getViewById(R.id.tv_cost);
        mSimpleDraweeView = (SimpleDraweeView) getViewById(
                R.id.mSimpleDraweeView);
        tv_goodsName = (TextView) getViewById(R.id.tv_goodsName);
        tv_num = (TextView) getViewById(R.id.tv_num);
        tv_ems = (TextView) getViewById(R.id.tv_ems);
        goods_price = (TextView) getViewById(R.id.goods_price);
        tv_tariff = (TextView) getViewById(R.id.tv_tariff);
    }

    @Override
    protected void setListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        ConfigKit configKit = BaseApp.getInstance().getConfigKit();
        access_token = configKit.getString("user_access_token", "");
        initDataByIntent();
        getOrderListByIds();
    }

    /**
     * Totals for the order's single product. For example, price 10.5, amount 2, postage 5 and
     * tariff 1.2 give 21.0, 5.0, 1.2 and 27.2. The values are joined to the text without
     * formatting, so they appear as Java prints a double, such as "￥21.0".
     */
    private void getTotalCostView() {
        double goodsTotal = 0, emsTotal = 0, tariffTotal = 0, actualTotal;

        goodsTotal += mOrderDetailBean.getSellPrice() * mOrderDetailBean.getAmount();
        emsTotal += mOrderDetailBean.getPostage();
        tariffTotal += mOrderDetailBean.getTotalTariff();

        actualTotal = goodsTotal + emsTotal + tariffTotal;

        tv_goodsTotal.setText("￥" + goodsTotal);
        tv_emsTotal.setText("￥" + emsTotal);
        tv_tariffTotal.setText("￥" + tariffTotal);
        tv_actualTotal.setText("￥" + actualTotal);
    }

    private void initDataByIntent() {
        orderId = getIntent().getStringExtra("orderId");

    }

    private void getOrderListByIds() {
        showLoadingDialog("正在加载...");
        BaseApi.checkOrder(OrderDetailActivity.this, orderId, access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                Type type = new TypeToken<OrderDetailBean>() {
                }.getType();
                // The whole response body is parsed as one OrderDetailBean, with no "data" field
                // read first.
                mOrderDetailBean = JsonUtil.toBean(result.toString(), type);
                initGoodsView();
                getTotalCostView();
                setAddressInfo();

            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                showToast("获取数据失败");
                dismissLoadingDialog();
            }
        });
    }
    private void initGoodsView(){
        // The image is loaded from the URL the detail holds, and the amount, postage, price and
        // tariff are joined to their labels as plain numbers.
        mSimpleDraweeView.setImageURI(mOrderDetailBean.getUrl());
        tv_goodsName.setText(mOrderDetailBean.getProductName());
        tv_num.setText("x" + mOrderDetailBean.getAmount());
        tv_ems.setText("运费:￥" + mOrderDetailBean.getPostage());
        goods_price.setText("￥" + mOrderDetailBean.getSellPrice());
        tv_tariff.setText("关税:￥"+mOrderDetailBean.getTotalTariff());
    }

    private void setAddressInfo() {
        // With no receiver name the address text keeps whatever the layout set.
        if (mOrderDetailBean.getReceiveName() == null || mOrderDetailBean.getReceiveName().length() == 0)
            return;
        String info = "收货人：" + mOrderDetailBean.getReceiveName() + "\n" + "电话：" + mOrderDetailBean.getMobile() + "\n" + "收货地址：" + mOrderDetailBean.getAddress();
        tv_addInfo.setText(info);
    }
}
