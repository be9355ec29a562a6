/*
 * Shows one held position passed in through the launching intent, fetches its fresh detail from
 * the server, and lets the user step the take-profit and stop-loss limits, save them, close the
 * position or open a K-line view. setListener relies on the views bound in initView, fills them at
 * once from the passed bean, and starts a detail request whose answer replaces the bean in
 * success. Server answers come back through success and fail, which branch on the request type.
 * Saving or closing posts an EventRefreshPositionList and finishes the screen. Each
 * EventGoodsCurrentPrice event received triggers another detail request until onDestroy
 * unregisters.
 */
package pelvovex.com.ylg.ui.customer;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.PreOrderBean;
import pelvovex.com.ylg.kit.EventGoodsCurrentPrice;
import pelvovex.com.ylg.kit.EventRefreshPositionList;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.JsonUtil;
import pelvovex.com.ylg.net.RequestType;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.utils.XMGTools;
import pelvovex.com.ylg.view.CustomKlinView.BaseBottomView;

public class PreOrderDetialActivity extends BaseActivity implements IRequestCallBack {
    private Button btn_kline,btn_save,btn_sell,btn_up_up,btn_up_down,btn_down_up,btn_down_down;
    private Toolbar toolbar;
    /**
     * Read once when the activity is constructed, falling back to an empty string when no token is
     * stored; every request on this screen sends this value.
     */
    private String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
    private TextView tv_goodsName, tv_country, tv_current_price, tv_amount, tv_sell_price, tv_type, tv_createTime, tv_ordernum
            , tv_ordertype, tv_orderNum, tv_priceDgj, tv_priceDgf, tv_priceSxf, tv_priceZnj, tv_up_value,tv_down_value;
    private ActionBar actionBar;
    private SimpleDraweeView iv_goodsImage;
    private PreOrderBean preOrderBean;
    /**
     * Always prints two decimals and at least one integer digit, so 3.456 shows as "3.46" and 0.5
     * as "0.50".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private TextView tvToolBar;
    /**
     * Limits held in whole percent, where 0 means no limit is set and is shown as "无"; the buttons
     * move it in steps of 10, up to 200.
     */
    private int upValue;
    /**
     * Stop-loss counterpart of upValue, moved in steps of 10 and capped at 90.
     */
    private int downValue;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preorder_detial);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        tv_goodsName = getViewById(R.id.tv_goodsName);
        tv_country = getViewById(R.id.tv_country);
        tv_current_price = getViewById(R.id.tv_current_price);
        tv_amount = getViewById(R.id.tv_amount);
        tv_sell_price = getViewById(R.id.tv_sell_price);
        tv_type = getViewById(R.id.tv_type);
        tv_createTime = getViewById(R.id.tv_createTime);
        tv_ordernum = getViewById(R.id.tv_ordernum);
        tv_ordertype = getViewById(R.id.tv_ordertype);
        tv_orderNum = getViewById(R.id.tv_orderNum);
        tv_priceDgj = getViewById(R.id.tv_priceDgj);
        tv_priceDgf = getViewById(R.id.tv_priceDgf);
        tv_priceSxf = getViewById(R.id.tv_priceSxf);
        tv_priceZnj = getViewById(R.id.tv_priceZnj);
        iv_goodsImage = getViewById(R.id.iv_goodsImage);
        tv_down_value = getViewById(R.id.tv_down_value);
        tv_up_value = getViewById(R.id.tv_up_value);
        btn_down_down = getViewById(R.id.btn_down_down);
        btn_down_up = getViewById(R.id.btn_down_up);
        btn_up_down = getViewById(R.id.btn_up_down);
        btn_up_up = getViewById(R.id.btn_up_up);
        btn_sell = getViewById(R.id.btn_sell);
        btn_save = getViewById(R.id.btn_save);
        btn_kline = getViewById(R.id.btn_kline);
        // Needed so onEventMainThread receives price events; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setListener() {
        // The launching intent must carry a serializable "preOrderBean" extra, or this line throws
        // and the screen cannot start.
        preOrderBean = (PreOrderBean) getIntent().getExtras().getSerializable("preOrderBean");
        // The answer arrives later in success, which overwrites preOrderBean and refills the
        // views.
        BaseApi.getOrderDetial(this, preOrderBean.getId(), access_token, this);
        // Fills the views from the passed bean right away, so the screen is not empty while the
        // detail request is pending.
        setTextViewData();

        // A zero stop loss means none is set, so downValue keeps its default of 0 and the text
        // shows "无".
        if (preOrderBean.getStopLoss()==0){
            tv_down_value.setText("无");
        }else{
            // The server gives stop loss as a fraction and the buttons work in whole percent, so
            // 0.3 becomes 30. It is rounded to whole percent, e.g. 0.53f gives 53, not 52.
            downValue = Math.round(preOrderBean.getStopLoss()*100);
            tv_down_value.setText(""+downValue);
        }
        if (preOrderBean.getTargetProfit()==0){
            tv_up_value.setText("无");
        }else{
            // Same conversion as the stop loss, so a target profit of 1.5 becomes 150.
            upValue = Math.round(preOrderBean.getTargetProfit()*100);
            tv_up_value.setText(""+upValue);
        }

        btn_down_down.setOnClickListener(this);
        btn_down_up.setOnClickListener(this);
        btn_up_down.setOnClickListener(this);
        btn_up_up.setOnClickListener(this);
        btn_sell.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_kline.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_kline:
                // Opens a cancelable bottom view built from the position's exchange code and sell
                // price.
                BaseBottomView baseBottomView = new BaseBottomView(this,preOrderBean.getExchangeCode(),preOrderBean.getSellPrice());
                baseBottomView.setCancelable(true);
                baseBottomView.show();
                //触发k线
                break;
            case R.id.btn_save:
                //设置盈亏
                BaseApi.setPriceLimit(this,preOrderBean.getId(),access_token,upValue/100.0F,downValue/100.0F,this);
                break;
            case R.id.btn_sell:
                //卖出
                BaseApi.liquidate(this,preOrderBean.getId(),access_token,this);
                break;
            case R.id.btn_up_up:
                //盈利+
                if(upValue == 200){
                    tv_up_value.setText("200");
                }else{
                    // Math.min keeps the cap even from a value that is not a multiple of 10, e.g.
                    // 195 becomes 200, not 205.
                    upValue = Math.min(upValue + 10, 200);
                    tv_up_value.setText(upValue+"");
                }
                break;
            case R.id.btn_up_down:
                //盈利-
                upValue = upValue - 10;
                if (upValue <= 0){
                    tv_up_value.setText("无");
                    upValue = 0;
                }else{
                    tv_up_value.setText(upValue+"");
                }
                break;
            case R.id.btn_down_up:
                //亏损+
                if(downValue == 90){
                    tv_down_value.setText("90");
                }else{
                    // Clamped the same way, e.g. 85 becomes 90.
                    downValue = Math.min(downValue + 10, 90);
                    tv_down_value.setText(downValue+"");
                }
                break;
            case R.id.btn_down_down:
                //亏损-
                downValue = downValue - 10;
                if (downValue <= 0){
                    tv_down_value.setText("无");
                    downValue = 0;
                }else{
                    tv_down_value.setText(downValue+"");
                }
                break;
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("持仓详情");

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreOrderDetialActivity.this.finish();
            }
        });

        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
    }

    @Override
    public void success(Object result, String requestType) throws JSONException {
        // The request type is matched by substring, so a tag that merely contains the constant
        // also takes this branch.
        if (requestType.contains(RequestType.GET_ORDER_DETIAL)){
            JSONObject jsonObject = new JSONObject(result.toString());
            // The new bean replaces the one from the intent, so later clicks and events use its
            // id; upValue and downValue are not re-read from it.
            preOrderBean = JsonUtil.toBean(jsonObject.toString(), new TypeToken<PreOrderBean>() {
            }.getType());
            setTextViewData();
        }else if (requestType.contains(RequestType.SET_PRICE_LIMIT)){
            ToastUtil.shortToast("保存成功");
            // Tells other screens that the position list has changed before this one closes; the
            // liquidate branch does the same.
            EventBus.getDefault().post(new EventRefreshPositionList("你是"));
            finish();
        }else if (requestType.contains(RequestType.LIQUIDATE)){
            ToastUtil.shortToast("平仓成功");
            EventBus.getDefault().post(new EventRefreshPositionList("你是"));
            finish();
        }
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        if (requestType.contains(RequestType.GET_ORDER_DETIAL)){
            switch (error.getDesc()) {
                case "order_not_found":
                    ToastUtil.shortToast("订单不存在");
                    break;
                case "price_quote_error":
                    ToastUtil.shortToast("获取报价失败");
                    break;
                default:
                    ToastUtil.shortToast("请稍后重试");
                    break;
            }
        }else if (requestType.contains(RequestType.SET_PRICE_LIMIT)){
            switch (error.getDesc()) {
                case "stoploss_percent_cant_be_set":
                    ToastUtil.shortToast("不能设置该止损百分比");
                    break;
                case "targetprofit_percent_cant_be_set":
                    ToastUtil.shortToast("不能设置该止盈比");
                    break;
                case "out_of_trade_time":
                    ToastUtil.shortToast("非交易时间");
                    break;
                case "percent_not_right":
                    ToastUtil.shortToast("获取报价失败");
                    break;
                case "order_not_found":
                    ToastUtil.shortToast("订单不存在");
                    break;
                default:
                    ToastUtil.shortToast("请稍后重试");
                    break;
            }
        }else {
            ToastUtil.shortToast("请稍后重试");
        }

    }

    /**
     * Fills every view from the current preOrderBean and is called both for the intent's bean and
     * for each fresh detail.
     */
    private void setTextViewData() {
        tv_goodsName.setText(preOrderBean.getProductName());
        iv_goodsImage.setImageURI(preOrderBean.getUrl());
        tv_amount.setText("×" + preOrderBean.getAmount());//持仓数量
        tv_orderNum.setText("×" + preOrderBean.getAmount());
        tv_sell_price.setText(preOrderBean.getCurrentPrice() + "");

        tv_country.setText(XMGTools.getGoodsCountry(preOrderBean.getExchangeCode()));
        // Profit percent is profit divided by deposit, times 100, divided by amount: profit 12,
        // deposit 6 and amount 4 give 12/6 = 2, times 100 = 200, divided by 4 = 50, shown as
        // "+12.00    50.00%".
        if (preOrderBean.getCurrentProfit() > 0) {
            tv_current_price.setTextColor(getResources().getColor(R.color.up));
            tv_current_price.setText("+" + fnum.format(preOrderBean.getCurrentProfit()) + "    " + fnum.format(preOrderBean.getCurrentProfit() / preOrderBean.getUnitTradeDeposit() * 100 / preOrderBean.getAmount()) + "%");
        } else {
            // A profit of exactly zero also lands here, coloured as a loss and without a plus
            // sign.
            tv_current_price.setTextColor(getResources().getColor(R.color.down));
            tv_current_price.setText(fnum.format(preOrderBean.getCurrentProfit()) + "    " + fnum.format(preOrderBean.getCurrentProfit() / preOrderBean.getUnitTradeDeposit() * 100 / preOrderBean.getAmount()) + "%");
        }
        // Only trade type 1 counts as the first kind; every other value is shown as the second.
        if (preOrderBean.getTradeType()==1){
            tv_type.setText("现价定购");
            tv_ordertype.setText("现价定购");
        }else{
            tv_type.setText("结算价定购");
            tv_ordertype.setText("结算价定购");
        }

        tv_ordernum.setText(preOrderBean.getOrderNo());//订单编号
        // Uses only the first 10 characters of the build time, so that string must be at least 10
        // characters long or substring throws.
        tv_createTime.setText(CommonUtil.times(preOrderBean.getBuildPositionTime().substring(0,10)));
        tv_priceDgj.setText(fnum.format(preOrderBean.getBuildPositionPrice()));
        tv_priceDgf.setText(fnum.format(preOrderBean.getUnitTradeDeposit()));
        tv_priceSxf.setText(fnum.format(preOrderBean.getTotalTradeFee()));
        tv_priceZnj.setText(fnum.format(preOrderBean.getTotalOverNightFeeAmount()));
    }

    @Subscribe
    public void onEventMainThread(EventGoodsCurrentPrice event) {
        Log.d("sample", "onEventMainThread收到了消息：" + event.getMsg());
        BaseApi.getOrderDetial(this, preOrderBean.getId(), access_token, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer calls into this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
