/*
 * Shows a priced order for the cart items passed in the intent, lets the user choose a delivery
 * address, and then either pays or opens the recharge page. On each resume it sends the cart items
 * for pricing, fills the goods list and the totals, and compares the total with the current user's
 * balance. That comparison sets isClickToPay and the button label. Tapping the button then either
 * creates orders from the quoted list and the chosen address and pays for the returned ids in a
 * second request, or opens recharge. The address comes from the server default or from the address
 * list screen.
 */
package pelvovex.com.ylg.ui.buycar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.LVOrderGoodsAdapter;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.AddressBean;
import pelvovex.com.ylg.bean.MarketCarGoodsBean;
import pelvovex.com.ylg.bean.OrderGoodsBean;
import pelvovex.com.ylg.bean.UserBean;
import pelvovex.com.ylg.kit.ConfigKit;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.home.GoodsDetailActivity;
import pelvovex.com.ylg.ui.me.WebViewUseActivity;
import pelvovex.com.ylg.utils.CommonUtil;

public class OrderActivity extends BaseActivity {
    /**
     * Delivery address sent with createOrder, set from the default-address request or from the
     * address list result; it counts as missing while its name is null or empty.
     */
    private AddressBean mAddressBean;
    /**
     * Read from ConfigKit in processLogic, with empty strings as defaults; the token goes with
     * every request, and the password only with the payment request.
     */
    private String access_token, password;
    /**
     * Server quote for the cart items; it feeds the list adapter, the totals and the createOrder
     * request, and a successful quote on each resume replaces it.
     */
    private List<OrderGoodsBean> resultList;
    private ListView lv_goodsList;
    private RelativeLayout rl_address;
    private TextView tv_addInfo, tv_goodsTotal, tv_emsTotal, tv_tariffTotal, tv_actualTotal, tv_cost, tv_takeOrderButton;
    private Toolbar mToolbar;
    private LVOrderGoodsAdapter mAdapter;
    /**
     * Cart items from the intent extra "MarketCarGoods"; they are sent to makeOrder for pricing
     * and are looked up by position to find a product id for the detail page.
     */
    private List<MarketCarGoodsBean> marketCarList;
    private boolean isClickToPay=true;//余额足够时为true，点击按钮直接支付；否则跳转充值页面
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order);
        setWindowStyle();
        lv_goodsList = (ListView) getViewById(R.id.lv_goodsList);
        rl_address = (RelativeLayout) getViewById(R.id.rl_address);
        tv_addInfo = (TextView) getViewById(R.id.tv_addInfo);
        mToolbar = (Toolbar) getViewById(R.id.mToolbar);
        tv_goodsTotal = (TextView) getViewById(R.id.tv_goodsTotal);
        tv_emsTotal = (TextView) getViewById(R.id.tv_emsTotal);
        tv_tariffTotal = (TextView) getViewById(R.id.tv_tariffTotal);
        tv_actualTotal = (TextView) getViewById(R.id.tv_actualTotal);
        tv_cost = (TextView) getViewById(R.id.tv_cost);
        tv_takeOrderButton = (TextView) getViewById(R.id.tv_takeOrderButton);

    }

    @Override
    protected void setListener() {
        rl_address.setOnClickListener(this);
        tv_takeOrderButton.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Fills the token, password and cart list that the quote request sends; a missing key
        // leaves an empty string.
        ConfigKit configKit = BaseApp.getInstance().getConfigKit();
        access_token = configKit.getString("user_access_token", "");
        password= configKit.getString("password", "");
        initDataByIntent();
    }

    @Override
    public void onResume(){
        super.onResume();

        // The quote and totals are rebuilt on every resume, e.g. after the recharge page. The
        // default address is fetched while the held one has no name, so a picked address is kept.
        if (mAddressBean == null || mAddressBean.getName() == null || mAddressBean.getName().length() == 0) {
            getAddressDefault();
        }
        getOrderListByIds();
    }

    /**
     * Sums price times amount, postage and tariff over the quote. For example, lines at 10.5 x 2
     * and 4 x 1, with postage 5 and 3 and tariffs 1.2 and 0, give goods 25, postage 8, tariff 1.2
     * and a total of 34.2, shown as "￥34.20".
     */
    private void getTotalCostView() {
        double goodsTotal = 0, emsTotal = 0, tariffTotal = 0, actualTotal;
        for (OrderGoodsBean bean :
                resultList) {
            goodsTotal += bean.getSellPrice() * bean.getAmount();
            emsTotal += bean.getPostage();
            tariffTotal += bean.getTotalTariff();
        }

        UserBean user = BaseApp.getInstance().getCurrentUser();

        actualTotal = goodsTotal + emsTotal + tariffTotal;
        // The pattern gives at least one integer digit, exactly two decimals and no grouping, so
        // 0.5 shows as 0.50 and 1234.5 as 1234.50.
        DecimalFormat fnum = new DecimalFormat("##0.00");
        tv_goodsTotal.setText("￥" + fnum.format(goodsTotal));
        tv_emsTotal.setText("￥" + fnum.format(emsTotal));
        tv_tariffTotal.setText("￥" + fnum.format(tariffTotal));
        tv_actualTotal.setText("￥" + fnum.format(actualTotal));
        // A missing user or balance counts as 0, so any positive total turns the button into
        // recharge; with a total of 34.2, a balance of 34 gives recharge and a balance of 34.2
        // gives pay.
        double totalMoney = user != null && user.getTotalMoney() != null ? Double.valueOf(user.getTotalMoney()) : 0;
        if (totalMoney < actualTotal) {
            tv_cost.setText("余额不足,请充值");
            tv_takeOrderButton.setText("充值");
            isClickToPay=false;
        } else {
            tv_cost.setText("￥" + fnum.format(actualTotal));
            tv_takeOrderButton.setText("支付");
            isClickToPay=true;
        }
    }

    private void initDataByIntent() {
        // Unchecked cast of the serializable extra to a list of MarketCarGoodsBean; without the
        // extra the field stays null.
        marketCarList = (List<MarketCarGoodsBean>) getIntent().getSerializableExtra("MarketCarGoods");

    }

    /**
     * Posts the cart list for pricing and reads the quote from the response's "data" field; the
     * list and totals are redrawn only on success, and after a failure the earlier quote and
     * button state remain.
     */
    private void getOrderListByIds() {

        showLoadingDialog("正在加载...");
        BaseApi.makeOrder(new IRequestCallBack() {

            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                JSONObject jsonObject = new JSONObject(result.toString());
                String json = jsonObject.optString("data");

                Type listType = new TypeToken<List<OrderGoodsBean>>() {
                }.getType();
                resultList = JsonUtil.toBean(json, listType);
                initListView();
                getTotalCostView();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                showToast("获取列表数据失败");
                dismissLoadingDialog();
            }
        }, access_token, marketCarList);
    }

    /**
     * An empty or absent quote leaves the list as it was; otherwise each successful quote replaces
     * any earlier adapter with a new one.
     */
    private void initListView() {
        if (resultList == null || resultList.size() == 0) {
            return;
        }
        lv_goodsList = (ListView) findViewById(R.id.lv_goodsList);
        mAdapter = new LVOrderGoodsAdapter(OrderActivity.this,
                resultList);
        lv_goodsList.setAdapter(mAdapter);
        lv_goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoGoodsDetail(position);
            }
        });

        // Runs after setAdapter, so the list it sizes already holds the new adapter's rows.
        CommonUtil.setListViewHeightBasedOnChildren(lv_goodsList);
    }

    private void gotoGoodsDetail(int position) {
        Intent i = new Intent(OrderActivity.this, GoodsDetailActivity.class);
        // The product id comes from marketCarList at the same position as the tapped row.
        i.putExtra("id", marketCarList.get(position).getProductId());
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_takeOrderButton:
                // isClickToPay holds what the last quote decided; before any quote has loaded it
                // is still true, so a tap tries to create an order.
                if(isClickToPay)
                    getOrderIdByCreateOrder();
                else
                    gotoReCharge();
                break;
            case R.id.rl_address:
                gotoAddressList();
                break;
        }
    }

    private void getOrderIdByCreateOrder() {
        // Stops with a prompt while no named address is held, so createOrder never runs without a
        // receiver name.
        if (mAddressBean == null || mAddressBean.getName() == null || mAddressBean.getName().length() == 0) {
            showToast("请完善收货信息");
            return;
        }
        showLoadingDialog("正在加载...");
        // Sends the quoted list and the address; the response's "data" array holds one entry per
        // created order.
        BaseApi.createOrder(new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                JSONObject jsonObject = new JSONObject(result.toString());
                String json = jsonObject.optString("data");
                Type listType = new TypeToken<List<OrderBean>>() {
                }.getType();
                // Collects each created order's id, e.g. data [{"id":"a"},{"id":"b"}] gives [a,
                // b], and pays for all of them in one payForOrder request.
                List<OrderBean> list = JsonUtil.toBean(json, listType);
                List<String> ids = new ArrayList<>();
                for (OrderBean obj : list) {
                    ids.add(obj.id);
                }
                payForOrder(ids);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                // Maps the known server error codes to messages; any other code only closes the
                // dialog, with no message.
                switch (error.getDesc()) {
                    case "product_cannt_trade":
                        showToast("该商品不能订购");
                        break;
                    case "user_address_not_found":
                        showToast("收件人信息有误");
                        break;
                    case "postage_error":
                        showToast("邮费信息错误");
                        break;
                    case "price_quote_error":
                        showToast("获取报价失败");
                        break;
                    case "product_not_found":
                        showToast("商品不存在");
                        break;
                    case "mobile_invalid":
                        showToast("手机格式有误");
                        break;
                    case "arrive_max_amout":
                        showToast("达到最大下单数量");
                        break;
                    case "stock_count_not_enough":
                        showToast("库存不够");
                        break;
                }
            }
        }, access_token, resultList, mAddressBean);

    }

    /**
     * Pays with the stored password; on success the screen closes, and on failure the message
     * points to the orders page, since the orders already exist by then.
     */
    private void payForOrder(List<String> ids) {
        showLoadingDialog("正在加载...");
        BaseApi.payForOrder(new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                showLoadingDialog("支付成功");
                finish();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                showLoadingDialog("支付失败,请到我的订单完成支付");
            }
        }, password, access_token, ids);
    }

    private void gotoReCharge() {
        Intent i = new Intent(OrderActivity.this, WebViewUseActivity.class);
        // The token sits between the base recharge URL and the "#/recharge/" fragment.
        i.putExtra("url", RequestType.RECHARGE_URL + access_token + "#/recharge/");
        i.putExtra("title", "充值");
        startActivity(i);
    }
    private void gotoAddressList() {
        Intent i = new Intent(this, AddressListActivity.class);
        // Uses request code 7; onActivityResult looks for result code 7 to take the picked
        // address.
        startActivityForResult(i, 7);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; when it is 7, data carries the chosen AddressBean,
        // which replaces the held address and the shown text.
        if (resultCode == 7) {
            mAddressBean = (AddressBean) data.getSerializableExtra("AddressBean");
            setAddressInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setAddressInfo() {
        // A nameless address leaves the shown text unchanged.
        if (mAddressBean.getName() == null || mAddressBean.getName().length() == 0) {
            return;
        }
        String info = "收货人：" + mAddressBean.getName() + "\n" + "电话：" + mAddressBean.getMobile() + "\n" + "收货地址：" + mAddressBean.getAddress();
        tv_addInfo.setText(info);
    }

    /**
     * Parses the whole response body, with no "data" field read first, as one AddressBean; a
     * failed request is only logged, and the address stays empty until the user picks one.
     */
    private void getAddressDefault() {

        showLoadingDialog("正在加载...");
        BaseApi.getAddressDefault(OrderActivity.this, new IRequestCallBack() {

            @Override
            public void success(Object result, String requestType) throws JSONException {
                dismissLoadingDialog();
                Type type = new TypeToken<AddressBean>() {
                }.getType();
                mAddressBean = JsonUtil.jsonCastToObject(result.toString(), type);
                if (mAddressBean != null) {
                    setAddressInfo();
                }
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                error.printStackTrace();
            }
        }, access_token);
    }

    /**
     * Holds only the id read from each element of createOrder's data array.
     */
    public class OrderBean {
        String id;
    }

}
