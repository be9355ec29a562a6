/*
 * Supplies rows for a list of pre-orders, each showing the product, quantity, current price,
 * floating profit and order type, with two actions. The cancel button sends a liquidate request
 * with the stored access token and, on success, posts an EventRefreshPositionList on the default
 * EventBus. The chart button opens a BaseBottomView for the product's exchange code. Rows are
 * recycled through a ViewHolder kept in the view's tag, and setData replaces the list and triggers
 * a redraw.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.PreOrderBean;
import pelvovex.com.ylg.kit.EventRefreshPositionList;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.utils.XMGTools;
import pelvovex.com.ylg.view.CustomKlinView.BaseBottomView;

public class MyPreOrderAdapter extends BaseAdapter {

    private Context context;
    private List<PreOrderBean> dataList;
    /**
     * Formats with at least one integer digit and exactly two decimals, so 3.456 becomes "3.46"
     * and 0.5 becomes "0.50".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");

    public MyPreOrderAdapter(Context context, List<PreOrderBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setData(List<PreOrderBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_pre_order, null);
            holder = new ViewHolder();
            holder.iv_goodsImage = (SimpleDraweeView) view.findViewById(R.id.iv_goodsImage);
            holder.tv_goodsName = (TextView) view.findViewById(R.id.tv_goodsName);
            holder.tv_country = (TextView) view.findViewById(R.id.tv_country);
            holder.tv_current_price = (TextView) view.findViewById(R.id.tv_current_price);
            holder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            holder.tv_sell_price = (TextView) view.findViewById(R.id.tv_sell_price);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.btn_tuiding = (TextView) view.findViewById(R.id.btn_tuiding);
            holder.tv_kline = (TextView) view.findViewById(R.id.tv_kline);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Declared final so the click listeners below can capture it; the listeners are set again
        // on every bind, so a recycled row acts on its current order and not on the one it showed
        // before.
        final PreOrderBean bean = dataList.get(i);
        holder.tv_goodsName.setText(bean.getProductName());
        holder.iv_goodsImage.setImageURI(bean.getUrl());
        holder.tv_amount.setText("×"+bean.getAmount());
        holder.tv_sell_price.setText(""+bean.getCurrentPrice());
        holder.tv_country.setText(XMGTools.getGoodsCountry(bean.getExchangeCode()));
        // The percentage is profit divided by the per-unit deposit, times 100, divided by the
        // amount, which is profit as a share of the total deposit: with floating-point values, a
        // profit of 12.5 on 2 units with a deposit of 50 each gives 12.5/50*100/2 = 12.5, shown as
        // "12.50%". Only positive profits get an explicit plus sign; zero and losses take the else
        // branch, where a negative value already carries its own minus.
        if (bean.getCurrentProfit() > 0) {
            holder.tv_current_price.setTextColor(context.getResources().getColor(R.color.up));
            holder.tv_current_price.setText("+" + fnum.format(bean.getCurrentProfit()) + "    " + fnum.format(bean.getCurrentProfit() / bean.getUnitTradeDeposit() * 100 / bean.getAmount()) + "%");
        } else {
            holder.tv_current_price.setTextColor(context.getResources().getColor(R.color.down));
            holder.tv_current_price.setText(fnum.format(bean.getCurrentProfit()) + "    " + fnum.format(bean.getCurrentProfit() / bean.getUnitTradeDeposit() * 100 / bean.getAmount()) + "%");
        }
        // Trade type 1 is labelled as a current-price order; every other value is labelled as a
        // settlement-price order.
        if (bean.getTradeType() == 1) {
            holder.tv_type.setText("现价定购");
        }else {
            holder.tv_type.setText("结算价定购");
        }
        holder.btn_tuiding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token is read when the button is tapped, not when the row is bound, so a
                // login or logout after the row was drawn is picked up.
                String access_token = BaseApp.getInstance().getConfigKit().getString("user_access_token", "");
                BaseApi.liquidate(context, bean.getId(),access_token, new IRequestCallBack() {
                    @Override
                    public void success(Object result, String requestType) throws JSONException {
                            ToastUtil.shortToast("平仓成功");
                            // The adapter does not remove the row itself; its list only changes
                            // when setData is called with new data.
                            EventBus.getDefault().post(new EventRefreshPositionList("你是"));
                    }

                    @Override
                    public void fail(VolleyTaskError error, String requestType) {
                        // Known server error codes map to specific messages; any other description
                        // falls through to the generic retry message.
                        switch (error.getDesc()) {
                            case "order_not_belong_user":
                                ToastUtil.shortToast("订单不存在");
                                break;
                            case "order_already_liquidate":
                                ToastUtil.shortToast("该订单已被退订");
                                break;
                            case "out_of_trade_time":
                                ToastUtil.shortToast("非交易时间");
                                break;
                            case "price_quote_error":
                                ToastUtil.shortToast("获取报价失败");
                                break;
                            default:
                                ToastUtil.shortToast("请稍后重试");
                                break;
                        }
                    }
                });
            }
        });

        holder.tv_kline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built fresh on each tap from the order's exchange code and sell
                // price, and the user can dismiss it.
                BaseBottomView bottomView = new BaseBottomView(context,bean.getExchangeCode(),bean.getSellPrice());
                bottomView.setCancelable(true);
                bottomView.show();
            }
        });
        return view;
    }

    class ViewHolder {
        private SimpleDraweeView iv_goodsImage;
        private TextView tv_amount;
        private TextView tv_goodsName;
        private TextView tv_country;
        private TextView tv_current_price;
        private TextView tv_sell_price;
        private TextView tv_type;
        private TextView btn_tuiding;
        private TextView tv_kline;
    }
}
