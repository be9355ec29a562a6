/*
 * Shows the details of one finished order, passed in as a PreOrderBean under the intent extra
 * "order". initView binds thirteen labels, setListener reads the bean and fills the labels, and
 * processLogic sets up the toolbar and bar colours. Filling depends on the labels having already
 * been bound. Numeric codes on the bean are mapped to fixed labels, and profit or loss is shown
 * with a percentage of the total deposit.
 */
package pelvovex.com.ylg.ui.customer;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.bean.PreOrderBean;
import pelvovex.com.ylg.utils.CommonUtil;

public class HisCustomeDetialActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tvToolBar ;
    private ActionBar actionBar ;
    private TextView tv_order1,tv_order2,tv_order3,tv_order4,tv_order5,tv_order6,tv_order7 ,tv_order8
            ,tv_order9,tv_order10 ,tv_order11 ,tv_order12,tv_order13;
    /**
     * Read from the intent in setListener; every label in setTextViewData dereferences it.
     */
    private PreOrderBean preOrderBean ;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hiscustome_detial);
        toolbar = (Toolbar) getViewById(R.id.toolbar);
        tvToolBar = (TextView) getViewById(R.id.tv_toolbar_title);
        tv_order1 = (TextView) getViewById(R.id.tv_order1);
        tv_order2 = (TextView) getViewById(R.id.tv_order2);
        tv_order3 = (TextView) getViewById(R.id.tv_order3);
        tv_order4 = (TextView) getViewById(R.id.tv_order4);
        tv_order5 = (TextView) getViewById(R.id.tv_order5);
        tv_order6 = (TextView) getViewById(R.id.tv_order6);
        tv_order7 = (TextView) getViewById(R.id.tv_order7);
        tv_order8 = (TextView) getViewById(R.id.tv_order8);
        tv_order9 = (TextView) getViewById(R.id.tv_order9);
        tv_order10 = (TextView) getViewById(R.id.tv_order10);
        tv_order11 = (TextView) getViewById(R.id.tv_order11);
        tv_order12 = (TextView) getViewById(R.id.tv_order12);
        tv_order13 = (TextView) getViewById(R.id.tv_order13);

    }

    @Override
    protected void setListener() {
        // A missing "order" extra leaves this null, and setTextViewData then fails on its first
        // getter.
        preOrderBean = (PreOrderBean) getIntent().getSerializableExtra("order");
        setTextViewData();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("定购详情");
        // The title goes into tvToolBar, and the action bar title is blanked below so it does not
        // appear twice.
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
        // Both system bars take the main theme colour.
        CommonUtil.setStatusBarColor(this, this.getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this,this.getResources().getColor(R.color.main_color));
    }

    private void setTextViewData() {
        tv_order1.setText(preOrderBean.getOrderNo());
        tv_order2.setText(preOrderBean.getProductName());
        tv_order3.setText(preOrderBean.getAmount()+"手");

        // Trade type 1 selects the first label; any other value, not only 2, selects the second.
        if(preOrderBean.getTradeType() == 1) {
            tv_order4.setText("多");
        } else {
            tv_order4.setText("空");
        }
        tv_order5.setText(preOrderBean.getTradeDeposit()+"元");
        tv_order6.setText(preOrderBean.getTotalTradeFee()+"元");
        tv_order7.setText(preOrderBean.getTotalOverNightFeeAmount()+"元");

        // Ticket type 0 and 1 pick the two coupon labels; any other value falls to the cash label.
        if(preOrderBean.getTicketType() == 0) {
            tv_order8.setText("代金券支付");
        } else if(preOrderBean.getTicketType() == 1){
            tv_order8.setText("打折券支付");
        } else {
            tv_order8.setText("现金支付");
        }
        tv_order9.setText(preOrderBean.getBuildPositionPrice()+"元");

        // Only the first ten characters of each timestamp are formatted, so both times must have
        // at least ten characters or substring throws.
        tv_order12.setText(CommonUtil.times(preOrderBean.getBuildPositionTime().substring(0,10)));
        tv_order13.setText(CommonUtil.times(preOrderBean.getLiquidatePositionTime().substring(0,10)));

        // Exactly zero profit takes the down colour, the same as a loss.
        if(preOrderBean.getProfitOrLoss() > 0) {
            tv_order11.setTextColor(getResources().getColor(R.color.up));
        } else {
            tv_order11.setTextColor(getResources().getColor(R.color.down));
        }

        // Always prints two decimals and at least one integer digit, so 0.5 becomes "0.50".
        DecimalFormat fnum  =   new DecimalFormat("##0.00");
        // The percentage is profit over total deposit times 100; for example 25 over 500 gives 5,
        // shown as "5.00%" in the parentheses.
        tv_order11.setText(preOrderBean.getProfitOrLoss()+"元"+"("+fnum.format((preOrderBean.getProfitOrLoss() / preOrderBean.getTotalTradeDeposit()) * 100 )+"%"+")");
        // Liquidate types 1 to 5 each have their own label; any other value gets the generic
        // label.
        if(preOrderBean.getLiquidateType() == 1) {
            tv_order10.setText("爆仓");
        } else if(preOrderBean.getLiquidateType() == 2) {
            tv_order10.setText("客户手动退定");
        } else if(preOrderBean.getLiquidateType() == 3) {
            tv_order10.setText("止赢退定");
        } else if(preOrderBean.getLiquidateType() == 4) {
            tv_order10.setText("止损退定");
        } else if(preOrderBean.getLiquidateType() == 5) {
            tv_order10.setText("结算退定");
        } else {
            tv_order10.setText("退定");
        }

    }


}
