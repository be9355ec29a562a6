/*
 * Binds a RecyclerView of gift coupons that can be bought with points. Each row is styled by
 * coupon type and by whether stock remains; tapping the exchange button on an in-stock coupon of
 * type 0 or 1 sends an exchange request and shows a loading dialog on the host activity until the
 * callback runs. On success the host IntegralMallActivity's points label is rewritten from the
 * current user, and failures are turned into messages by error code. The context must therefore be
 * a BaseActivity, and an IntegralMallActivity for the success path.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.TicketGiftBean;
import pelvovex.com.ylg.kit.ConfigKit;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.ui.mall.IntegralMallActivity;
import pelvovex.com.ylg.utils.ToastUtil;

public class RVGiftAdapter extends RecyclerView.Adapter<RVGiftAdapter.HolderView> {

    private Context context;
    private LayoutInflater mInflater;
    private List<TicketGiftBean> list;

    public RVGiftAdapter(Context context, List<TicketGiftBean> list) {
        // The inflater is created once from the context and reused for every row.
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public RVGiftAdapter.HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout parameters from
        // item_gift without adding it to the parent; the RecyclerView attaches it itself.
        View view = mInflater.inflate(R.layout.item_gift, parent, false);
        // Child views are looked up once here and kept in the holder, so binding does no lookups.
        HolderView viewHolder = new HolderView(view);
        viewHolder.tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
        viewHolder.tv_button_exchange = (TextView) view.findViewById(R.id.tv_button_exchange);
        viewHolder.tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        viewHolder.tv_discount = (TextView) view.findViewById(R.id.tv_discount);
        viewHolder.mVerticalTextView = (TextView) view.findViewById(R.id.mVerticalTextView);
        viewHolder.ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RVGiftAdapter.HolderView holder, int position) {
        final TicketGiftBean bean = list.get(position);
        holder.tv_jifen.setText(bean.getExchangeIntegralAmount() + "积分");
        /**
         * type: 0.定购纸币  1.交易手续费    2.提货券
         */
        switch (bean.getType()) {
            // Types 0 and 2 show a yuan amount on the same background, while type 1 shows the sum
            // as a discount figure. A type outside 0 to 2 matches no case, so these three views
            // and the background keep what the reused holder last showed.
            case 0:
                holder.mVerticalTextView.setText("定购券");
                holder.tv_discount.setText(bean.getSum()+"元");
                holder.tv_tip.setText("仅" + bean.getSum() + "元可用");
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_djq);
                break;
            case 1:
                holder.mVerticalTextView.setText("手续费折扣券");
                holder.tv_discount.setText(bean.getSum() + "折");
                holder.tv_tip.setText("全部商品通用");
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_dzq);
                break;
            case 2:
                holder.mVerticalTextView.setText("提货券");
                holder.tv_discount.setText(bean.getSum() + "元");
                holder.tv_tip.setText("全部商品通用");
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_djq);
                break;
        }
        // Runs after the switch so that an exhausted gift's background overrides the background
        // chosen by type. Both branches set the label, as a recycled row may carry the other one.
        if (bean.isEnough()) {
            holder.tv_button_exchange.setBackgroundResource(R.drawable.circle_corner_main);
            holder.tv_button_exchange.setText("兑换");
        }else {
            holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_yiyong);
            holder.tv_button_exchange.setBackgroundResource(R.drawable.circle_corner_grey_main);
            holder.tv_button_exchange.setText("已兑完");
        }
        holder.tv_button_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at tap time against the bound bean: sold-out coupons and type 2
                // coupons do nothing on tap, so only in-stock types 0 and 1 reach the exchange
                // request.
                if (bean.isEnough()) {
                    if (bean.getType() != 2) {
                        doRequestTOExchange(bean.getGiftId());
                    }
                }
            }
        });
    }

    private void doRequestTOExchange(String giftId) {
        ((BaseActivity) context).showLoadingDialog("正在兑换...");
        // The access token is read from the config kit each time an exchange starts.
        ConfigKit configKit = BaseApp.getInstance().getConfigKit();
        BaseApi.doRequestTOExchange(context, giftId, configKit.getString("user_access_token", ""), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                ((BaseActivity)context).dismissLoadingDialog();
                ((IntegralMallActivity)context).tv_jifen.setText("积分:" + BaseApp.getInstance().getCurrentUser().getAccountIntegral());
                // Only the points label on the host activity is refreshed here; the coupon list
                // and its in-stock flags stay as they were bound.
                ToastUtil.shortToast("兑换成功");
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                ((BaseActivity)context).dismissLoadingDialog();
                // Each comparison ignores case and calls equalsIgnoreCase on the literal, so a
                // null description matches none of them and gets the plain failure message.
                if ("limit_Integral".equalsIgnoreCase(error.getDesc())) {
                    ToastUtil.shortToast("兑换失败:积分商城尚未开启");
                } else if ("exchange_integral_not_exists".equalsIgnoreCase(error.getDesc())) {
                    ToastUtil.shortToast("兑换失败:兑换奖品不存在");
                } else if ("exchange_member_integral_gift_disabled".equalsIgnoreCase(error.getDesc())) {
                    ToastUtil.shortToast("兑换失败:该兑换券未开启");
                } else if ("exchange_member_ticket_balance_not_enough".equalsIgnoreCase(error.getDesc())) {
                    ToastUtil.shortToast("兑换失败:券已兑完");
                } else if ("exchange_user_integral_not_enough".equalsIgnoreCase(error.getDesc())) {
                    ToastUtil.shortToast("兑换失败:积分不足");
                } else if ("Server_Exception".equalsIgnoreCase(error.getDesc())) {
                    ToastUtil.shortToast("兑换失败:服务器异常");
                }else {
                    ToastUtil.shortToast("兑换失败");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class HolderView extends RecyclerView.ViewHolder {

        TextView tv_jifen;
        TextView tv_button_exchange;
        TextView tv_tip;
        TextView tv_discount;
        TextView mVerticalTextView;
        LinearLayout ll_all;

        /**
         * The fields are filled by onCreateViewHolder, not by this constructor.
         */
        public HolderView(View itemView) {
            super(itemView);
        }
    }


}
