/*
 * Screen for placing an order on one goods item. It reads the goods bean from the launching Intent
 * and lets the user pick a direction (up or down), a quantity, an optional ticket from a picker
 * screen, and stop-loss and take-profit percentages, then submits the order. Each change to
 * quantity or ticket goes through setDealMoneyValue, which recomputes deposit, fee and total, and
 * switches the deal button between confirm and recharge by comparing the total with the user's
 * balance string. Tapping deal either opens a recharge web page or calls sendHttp, whose BaseApi
 * result comes back to success or fail through IRequestCallBack. The activity registers with
 * EventBus in initView and unregisters in onDestroy, refreshing the price line on each
 * EventGoodsCurrentPrice and posting list-refresh events after a successful order.
 */
package pelvovex.com.ylg.ui.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.GoodsSkusBean;
import pelvovex.com.ylg.bean.GoodsSkusImageBean;
import pelvovex.com.ylg.bean.RecommandGoodsBean;
import pelvovex.com.ylg.bean.UserBean;
import pelvovex.com.ylg.kit.EventGoodsCurrentPrice;
import pelvovex.com.ylg.kit.EventRefreshPositionList;
import pelvovex.com.ylg.kit.EventRefreshTicketList;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.me.WebViewUseActivity;
import pelvovex.com.ylg.ui.me.ticket.Keyong_DJQ_Activity;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.utils.XMGTools;

/**
 * Acts as its own click listener and as the request callback for the order call, so every tap and
 * every network result is routed through onClick, success and fail.
 */
public class CustomerGoodsActivity extends BaseActivity implements IRequestCallBack {

    private SimpleDraweeView sdv_image;
    private TextView tv_goodsName, tv_dinggoufei, tv_shouxufei, tv_catalogName, tv_youxiaoqi, tv_no_money, tv_total_money;
    private LinearLayout ll_yhq;
    private Button btn_buy_down, btn_buy_up, btn_deal;
    private Button btn_amount_down, btn_amount_up, btn_down_down, btn_down_up, btn_up_down, btn_up_up;
    private TextView tv_amount_value, tv_down_value, tv_up_value, tv_yjq, tv_shengyu;
    /**
     * amountValue starts at 1 and is kept between 1 and the sku's max trade quantity; downValue
     * and upValue are percentages moved in steps of 10, from 0 to 90 and from 0 to 200
     * respectively.
     */
    private int amountValue = 1, downValue, upValue;
    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;
    private RecommandGoodsBean mRecommandGoodsBean;
    private GoodsSkusBean skusBean;
    private UserBean user;
    /**
     * Available balance as text, parsed to float for every affordability check; it becomes "0"
     * when no current user is found.
     */
    private String keyongMoney = "0.0";
    /**
     * yjq_id stays empty until a ticket comes back from the picker; with an id longer than one
     * character, yjq_zhekou 0 means a voucher that zeroes the charge, otherwise the trade fee is
     * scaled by yjq_zhekou/10.
     */
    private String yjq_id = "";
    private int yjq_zhekou;
    /**
     * Formats totals with exactly two decimals, e.g. 23.2 becomes "23.20".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private String access_token;
    /**
     * Sent as useVoucherTicket "1" only when it is 0; it starts at 1 and is replaced by the
     * picker's result.
     */
    private int type = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_goods);

        setWindowStyle();
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);

        sdv_image = getViewById(R.id.sdv_image);
        tv_goodsName = getViewById(R.id.tv_goodsName);
        tv_dinggoufei = getViewById(R.id.tv_dinggoufei);
        tv_catalogName = getViewById(R.id.tv_catalogName);
        tv_shouxufei = getViewById(R.id.tv_shouxufei);
        tv_youxiaoqi = getViewById(R.id.tv_youxiaoqi);
        btn_buy_down = getViewById(R.id.btn_buy_down);
        btn_buy_up = getViewById(R.id.btn_buy_up);
        btn_amount_up = getViewById(R.id.btn_amount_up);
        btn_amount_down = getViewById(R.id.btn_amount_down);
        tv_amount_value = getViewById(R.id.tv_amount_value);
        btn_down_down = getViewById(R.id.btn_down_down);
        btn_down_up = getViewById(R.id.btn_down_up);
        btn_up_down = getViewById(R.id.btn_up_down);
        btn_up_up = getViewById(R.id.btn_up_up);
        tv_down_value = getViewById(R.id.tv_down_value);
        tv_up_value = getViewById(R.id.tv_up_value);
        btn_deal = getViewById(R.id.btn_deal);
        tv_yjq = getViewById(R.id.tv_yjq);
        ll_yhq = getViewById(R.id.ll_yhq);
        tv_no_money = getViewById(R.id.tv_no_money);
        tv_total_money = getViewById(R.id.tv_total_money);
        tv_shengyu = getViewById(R.id.tv_shengyu);

        // Falls back to a zero balance and a toast when no user is logged in, so the later money
        // checks still have a number to parse.
        user = BaseApp.getInstance().getCurrentUser();
        if (user != null) {
            keyongMoney = BaseApp.getInstance().getCurrentUser().getTotalMoney();
        } else {
            keyongMoney = "0";
            showToast("获取用户信息失败");
        }
        // The launching Intent must carry a serializable goodsBean with at least one sku; only the
        // first sku is used for prices, limits and the order.
        mRecommandGoodsBean = (RecommandGoodsBean) getIntent().getSerializableExtra("goodsBean");
        skusBean = mRecommandGoodsBean.getSkus().get(0);
        // Runs before any ticket is chosen, so it takes the plain branch: deposit plus fee for a
        // quantity of 1.
        setDealMoneyValue();

        // Pre-selects the direction from the caller: the "红色" colour selects buy-up with the up
        // colour on the deal button, while any other value, including a missing extra, selects
        // buy-down.
        String color = getIntent().getExtras().getString("color");
        if (color != null && color.equals("红色")) {
            btn_buy_up.setSelected(true);
            btn_deal.setBackgroundColor(getResources().getColor(R.color.up));
        } else {
            btn_buy_down.setSelected(true);
            btn_deal.setBackgroundColor(getResources().getColor(R.color.down));
        }
        // Registered here and unregistered in onDestroy, so price events reach onEventMainThread
        // only while this screen exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Besides wiring clicks, fills the fixed goods details from mRecommandGoodsBean and skusBean,
     * so it depends on initView having already set both.
     */
    @Override
    protected void setListener() {
        btn_buy_up.setOnClickListener(this);
        btn_buy_down.setOnClickListener(this);
        btn_amount_up.setOnClickListener(this);
        btn_amount_down.setOnClickListener(this);
        btn_down_down.setOnClickListener(this);
        btn_down_up.setOnClickListener(this);
        btn_up_down.setOnClickListener(this);
        btn_up_up.setOnClickListener(this);
        btn_deal.setOnClickListener(this);
        ll_yhq.setOnClickListener(this);

        GoodsSkusImageBean images = mRecommandGoodsBean.getDefaultImage();
        sdv_image.setImageURI(images.getUrl());
        tv_goodsName.setText(mRecommandGoodsBean.getName());
        tv_dinggoufei.setText("" + skusBean.getSecurityDeposit());
        tv_shouxufei.setText("" + skusBean.getTradeFee());
        tv_catalogName.setText(XMGTools.getGoodsCountry(mRecommandGoodsBean) + "    " + XMGTools.getGoodsPrice(this, mRecommandGoodsBean));
        // Overnight type 0 shows same-day validity, -1 shows long-term validity, and any other
        // value shows one week.
        if (skusBean.getOvernightType() == 0) {
            tv_youxiaoqi.setText("当天");
        } else if (skusBean.getOvernightType() == -1) {
            tv_youxiaoqi.setText("长期有效");
        } else {
            tv_youxiaoqi.setText("一周有效");
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("定购");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The navigation arrow closes the screen without placing an order.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Token kept for the recharge URL built in onClick; an empty string is used when none is
        // stored.
        access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_amount_down://数量减
                amountValue--;
                // Decrements first and then clamps, so repeated taps at 1 stay at 1.
                if (amountValue <= 1) {
                    amountValue = 1;
                    tv_amount_value.setText("1");
                } else {
                    tv_amount_value.setText("" + amountValue);
                }

                // Remaining count is the sku max minus the current quantity, e.g. max 10 and
                // quantity 3 shows 7 remaining.
                tv_shengyu.setText("已选择" + amountValue + "件，剩余" + (skusBean.getMaxQuantityForTrade() - amountValue) + "件");
                // Changing the quantity drops the picked tickets (they were picked for the old
                // quantity), so setDealMoneyValue takes the plain branch.
                yjq_zhekou = 0;
                yjq_id = "";
                tv_yjq.setText("选择赢家券");
                setDealMoneyValue();
                break;
            case R.id.btn_amount_up://数量加
                // Stops at the sku's max quantity; because the value only moves by one, the
                // equality check is enough to cap it.
                if (amountValue == skusBean.getMaxQuantityForTrade()) {
                    tv_amount_value.setText("" + amountValue);
                } else{
                    amountValue++;
                    tv_amount_value.setText("" + amountValue);
                }
               tv_shengyu.setText("已选择" + amountValue + "件，剩余" + (skusBean.getMaxQuantityForTrade() - amountValue) + "件");
                // Same ticket reset as the decrement case, so the total is recomputed without a
                // discount.
                yjq_zhekou = 0;
                yjq_id = "";
                tv_yjq.setText("选择赢家券");
                setDealMoneyValue();
                break;
            // Direction lives only in the selected state of these two buttons; sendHttp reads
            // btn_buy_up.isSelected() to choose the direction code.
            case R.id.btn_buy_up://买涨
                btn_buy_up.setSelected(true);
                btn_buy_down.setSelected(false);
                btn_deal.setBackgroundColor(getResources().getColor(R.color.up));
                break;
            case R.id.btn_buy_down://买跌
                btn_buy_up.setSelected(false);
                btn_buy_down.setSelected(true);
                btn_deal.setBackgroundColor(getResources().getColor(R.color.down));
                break;
            case R.id.ll_yhq:
                // Opens the ticket picker with the quantity and per-unit deposit; the choice
                // returns through onActivityResult.
                Intent intent = new Intent(this, Keyong_DJQ_Activity.class);
                intent.putExtra("amountValue", amountValue);
                intent.putExtra("priceDg", skusBean.getSecurityDeposit());
                startActivityForResult(intent, 102);
                break;
            case R.id.btn_down_down:
                // Stop-loss moves in steps of 10; zero or less is shown as "无" and stored as 0,
                // which sendHttp sends as 0.
                downValue = downValue - 10;
                if (downValue <= 0) {
                    tv_down_value.setText("无");
                    downValue = 0;
                } else {
                    tv_down_value.setText("" + downValue);
                }
                break;
            case R.id.btn_down_up:
                // Capped at 90 by equality, which holds because the value only moves in steps of
                // 10 from 0.
                if (downValue == 90) {
                    tv_down_value.setText("90");
                } else{
                    downValue = downValue + 10;
                    tv_down_value.setText("" + downValue);
                }
                break;
            case R.id.btn_up_down:
                upValue = upValue - 10;
                if (upValue <= 0) {
                    tv_up_value.setText("无");
                    upValue = 0;
                } else{
                    tv_up_value.setText("" + upValue);
                }
                break;
            case R.id.btn_up_up:
                // Take-profit is capped at 200 in the same way.
                if (upValue == 200) {
                    tv_up_value.setText("200");
                } else{
                    upValue = upValue + 10;
                    tv_up_value.setText("" + upValue);
                }
                break;

            case R.id.btn_deal:
                // Guards against an empty balance or total text before either is parsed.
                if (keyongMoney == null || tv_total_money.getText().toString() == null || keyongMoney.length() == 0 || tv_total_money.getText().toString().length() == 0) {
                    showToast("数据异常(金额不能为空)");
                } else {
                    // Compares the balance with the displayed total, not a recomputed one, so
                    // setDealMoneyValue must have run after the last change; a shortfall opens the
                    // recharge page, with the token and a fragment appended to RECHARGE_URL,
                    // instead of ordering.
                    if (Float.parseFloat(keyongMoney) < Float.parseFloat(tv_total_money.getText().toString())) {
                        Intent intent1 = new Intent(CustomerGoodsActivity.this, WebViewUseActivity.class);
                        intent1.putExtra("url", RequestType.RECHARGE_URL + access_token + "#/recharge/");
                        intent1.putExtra("title", "充值");
                        startActivity(intent1);
                    } else{
                        // The loading dialog stays up until success or fail dismisses it.
                        showLoadingDialog("正在下单...");
                        sendHttp();
                    }
                }


                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data with extras is applied, whatever the requestCode or resultCode. A
        // missing "type" or "yjq_zhekou" reads as 0 under Bundle.getInt, which marks a voucher.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {

                type = bundle.getInt("type");
                yjq_id = bundle.getString("yjq_id");
                yjq_zhekou = bundle.getInt("yjq_zhekou");
                tv_yjq.setText("已选择折扣券(" + yjq_zhekou + "折)");
                // A zero discount means a voucher was chosen, so the discount label is replaced.
                if (yjq_zhekou == 0) {
                    tv_yjq.setText("已选择代金券支付");
                }

                setDealMoneyValue();
            }
        }
    }

    /**
     * 计算交易金额
     */
    private void setDealMoneyValue() {
        // Three cases. No ticket charges deposit plus fee per unit. A discount ticket keeps the
        // deposit and scales the fee by yjq_zhekou/10, e.g. quantity 2, deposit 10, fee 2 and
        // yjq_zhekou 8 give a fee of 3.2 and a total of "23.20". A voucher shows all zeros. Each
        // case then sets the deal button to recharge or confirm by comparing the balance with the
        // total.
        if (yjq_id.length() > 1) {
            if (yjq_zhekou != 0) {
                tv_dinggoufei.setText("" + amountValue * skusBean.getSecurityDeposit());
                tv_shouxufei.setText("" + (amountValue * skusBean.getTradeFee()) * yjq_zhekou / 10.00);
                tv_total_money.setText(fnum.format((amountValue * skusBean.getSecurityDeposit()) + (amountValue * skusBean.getTradeFee()) * yjq_zhekou / 10.00));
                if (Float.parseFloat(keyongMoney) < Float.parseFloat(tv_total_money.getText().toString())) {
                    btn_deal.setText("充值");
                    tv_no_money.setVisibility(View.VISIBLE);
                } else{
                    btn_deal.setText("确认");
                    tv_no_money.setVisibility(View.GONE);
                }
            } else{
                // Voucher case: nothing is charged, so the button shows confirm unless the balance
                // itself is below zero.
                tv_dinggoufei.setText("0.00");
                tv_shouxufei.setText("0.00");
                tv_total_money.setText("0.00");
                if (Float.parseFloat(keyongMoney) < Float.parseFloat(tv_total_money.getText().toString())) {
                    btn_deal.setText("充值");
                    tv_no_money.setVisibility(View.VISIBLE);
                } else{
                    btn_deal.setText("确认");
                    tv_no_money.setVisibility(View.GONE);
                }
            }
        } else{
            tv_dinggoufei.setText("" + amountValue * skusBean.getSecurityDeposit());
            tv_shouxufei.setText("" + amountValue * skusBean.getTradeFee());
            tv_total_money.setText(fnum.format((amountValue * skusBean.getSecurityDeposit()) + (amountValue * skusBean.getTradeFee())));
            // This branch parses through getFloatFromString, so an unparsable balance or total
            // counts as 0 rather than throwing.
            if (getFloatFromString(keyongMoney) < getFloatFromString(tv_total_money.getText().toString())) {
                btn_deal.setText("充值");
                tv_no_money.setVisibility(View.VISIBLE);
            } else{
                btn_deal.setText("确认");
                tv_no_money.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns 0 for any text that Float.parseFloat rejects.
     */
    private float getFloatFromString(String astr) {
        float result = 0;
        try {
            result = Float.parseFloat(astr);
        } catch (Exception ex) {
            result = 0;
        }
        return result;
    }

    /**
     * 下单
     */
    private void sendHttp() {
        String typeStr;
        //判断方向
        if (btn_buy_up.isSelected()) {
            // The order path segment is goods id, direction (1 up, 2 down) and quantity, e.g. id
            // 5, buy-down and 3 units give "5/2/3".
            typeStr = mRecommandGoodsBean.getId() + "/1/" + amountValue;
        } else{
            typeStr = mRecommandGoodsBean.getId() + "/2/" + amountValue;
        }
        String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
        String useVoucherTicket;
        if (type == 0) {
            useVoucherTicket = "1";
        } else{
            useVoucherTicket = "0";
        }
        // Percent steps become fractions, e.g. upValue 30 sends 0.3 and downValue 0 sends 0.
        float targetProfit = upValue / 100.00f;
        float stopLoss = downValue / 100.00f;
        // Passes yjq_id even when it is empty; the result arrives at success or fail with the
        // order request type.
        BaseApi.orderCreate(this, typeStr, skusBean.getId(), access_token, targetProfit, stopLoss, useVoucherTicket, yjq_id, this);
    }


    @Override
    public void success(Object result, String requestType) throws JSONException {

        // Only the order request is handled, matched by containment in requestType.
        if (requestType.contains(RequestType.ORDER_CREATE)) {
            dismissLoadingDialog();
            ToastUtil.shortToast("下单成功");
            finish();
            // The position list refresh is posted on every successful order, after the screen is
            // finished.
            EventBus.getDefault().post(new EventRefreshPositionList("你是逗逼吧"));
            // A held ticket id means a discount ticket or a voucher was spent, so the ticket list
            // is refreshed.
            if (yjq_id.length() > 1) {
                EventBus.getDefault().post(new EventRefreshTicketList("你是逗逼吧"));
            }
            if (btn_buy_up.isSelected()) {
            }
        }
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        if (requestType.contains(RequestType.ORDER_CREATE)) {
            dismissLoadingDialog();
            // Maps known server error codes to user messages; any other code is shown as its raw
            // text.
            if (error.getDesc().equals("out_of_trading_time")) {
                ToastUtil.shortToast("当前为非交易时间");
            } else if (error.getDesc().equals("arrive_max_amout")) {
                ToastUtil.shortToast("建仓超过最大手数");
            } else if (error.getDesc().equals("ticket_not_enough")) {
                ToastUtil.shortToast("当前没有可用的赢家券");
            } else if (error.getDesc().equals("params_wrong")) {
                ToastUtil.shortToast("建仓参数有误");
            } else if (error.getDesc().equals("not_login")) {
                ToastUtil.shortToast("用户未登录");
            } else if (error.getDesc().equals("cant_use_more_tickets")) {
                ToastUtil.shortToast("购买该类产品每次限用一张赢家券");
            } else if (error.getDesc().equals("trade_fobbiden")) {
                ToastUtil.shortToast("帐户尚未激活，请联系客服激活后使用");
            } else if (error.getDesc().equals("black_org")) {
                ToastUtil.shortToast("该机构已被拉黑");
            } else if (error.getDesc().equals("product_not_found")) {
                ToastUtil.shortToast("该产品不存在");
            } else if (error.getDesc().equals("ticket_unavailable")) {
                ToastUtil.shortToast("该赢家券不可用");
            } else if (error.getDesc().equals("price_not_match")) {
                ToastUtil.shortToast("当前报价获取有误");
            } else if (error.getDesc().equals("balance_not_enough")) {
                ToastUtil.shortToast("余额不足");
            } else {
                ToastUtil.shortToast(error.getDesc());
            }
        }

    }

    /**
     * With no threadMode given, EventBus delivers this on the thread that posts the event; it only
     * logs and re-renders the country and price line from the goods bean.
     */
    @Subscribe
    public void onEventMainThread(EventGoodsCurrentPrice event) {
        Log.d("CustomerGoods", "onEventMainThread收到了消息：" + event.getMsg());
        tv_catalogName.setText(XMGTools.getGoodsCountry(mRecommandGoodsBean) + "    " + XMGTools.getGoodsPrice(this, mRecommandGoodsBean));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super, so no more price events arrive once the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
