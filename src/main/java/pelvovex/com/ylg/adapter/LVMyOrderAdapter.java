/*
 * Shows the user's orders, one row per OrderGoodsBean, with goods details, a header of item count
 * and amount paid, a status line and up to three action buttons. getView uses the bean's order
 * status to pick the status text, which buttons appear and their labels. Each button click goes to
 * TextButtonListener with the row position, that status and a button type of 1, 2 or 3. The caller
 * registers the listener with setTextButtonListener; while none is set, clicks do nothing.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.bean.OrderGoodsBean;

/**
 * 我的订单列表
 */
public class LVMyOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Optional; every click handler checks it for null before calling it.
     */
    private TextButtonListener listener;
    private int status;
    private List<OrderGoodsBean> list;

    public LVMyOrderAdapter(Context context, List<OrderGoodsBean> list, int status) {
        this.context = context;
        this.status = status;
        this.list = list;
    }

    public void setTextButtonListener(TextButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        ViewHold viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_order, null);
            viewHolder = new ViewHold();
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            viewHolder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            viewHolder.tv_goodsPrice = (TextView) convertView.findViewById(R.id.tv_goodsPrice);
            viewHolder.iv_goodsImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_goodsImage);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tv_button_pay = (TextView) convertView.findViewById(R.id.tv_button_pay);
            viewHolder.tv_button_cancel = (TextView) convertView.findViewById(R.id.tv_button_cancel);
            viewHolder.tv_button_call = (TextView) convertView.findViewById(R.id.tv_button_call);
            viewHolder.rl_button = (RelativeLayout) convertView.findViewById(R.id.rl_button);
            //订单头部信息
            viewHolder.tv_goodsNum = (TextView) convertView.findViewById(R.id.tv_goodsNum);
            viewHolder.tv_totalMoney = (TextView) convertView.findViewById(R.id.tv_totalMoney);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }

        OrderGoodsBean goods = list.get(position);
        // The amount appears twice: as the row's "x" count and in the header line "共N件商品".
        viewHolder.tv_num.setText("x" + goods.getAmount());
        viewHolder.goods_price.setText("￥" + goods.getSellPrice());
        viewHolder.tv_goodsName.setText(goods.getProductName());
        viewHolder.iv_goodsImage.setImageURI(goods.getUrl());
        //底部布局默认显示
        viewHolder.rl_button.setVisibility(View.VISIBLE);
        viewHolder.tv_button_cancel.setVisibility(View.VISIBLE);
        viewHolder.tv_button_call.setVisibility(View.VISIBLE);
        viewHolder.tv_button_pay.setVisibility(View.VISIBLE);
        //订单头部信息
        viewHolder.tv_goodsNum.setText("共" + goods.getAmount() + "件商品");
        viewHolder.tv_totalMoney.setText("￥" + goods.getActualPay());

        // Statuses -1, 5 and 6 hide the whole button bar, and 0 shows all three buttons. Status 1
        // keeps only the call button, and 2 keeps only the cancel button, relabeled to buy again.
        // Statuses 3 and 7 hide pay and relabel cancel and call.
        switch (goods.getOrderStatus()) {
            case -1:
                viewHolder.tv_status.setText("订单状态:全部");
                viewHolder.rl_button.setVisibility(View.GONE);
                break;
            // Each case that shows a button also sets its label, since a recycled row's buttons
            // keep the text from the status they last showed.
            case 0://待付款
                viewHolder.tv_status.setText("订单状态:待付款");
                viewHolder.tv_button_cancel.setText("取消订单");
                viewHolder.tv_button_pay.setText("支付");
                viewHolder.tv_button_call.setText("联系卖家");
                break;
            case 1://待发货
                viewHolder.tv_status.setText("订单状态:待发货");
                viewHolder.tv_button_cancel.setVisibility(View.GONE);
                viewHolder.tv_button_pay.setVisibility(View.GONE);
                viewHolder.tv_button_call.setText("联系卖家");
                break;
            case 2://已取消
                viewHolder.tv_status.setText("订单状态:已取消");
                viewHolder.tv_button_pay.setVisibility(View.GONE);
                viewHolder.tv_button_cancel.setText("再次购买");
                viewHolder.tv_button_call.setVisibility(View.GONE);
                break;
            // For a shipped order, the cancel button reads as confirm receipt and the call button
            // as view logistics. The type codes sent on click stay 1 and 3, so the listener must
            // check the status to tell which action was meant.
            case 3://已发货
                viewHolder.tv_status.setText("订单状态:已发货");
                viewHolder.tv_button_pay.setVisibility(View.GONE);
                viewHolder.tv_button_cancel.setText("确认收货");
                viewHolder.tv_button_call.setText("查看物流");
                break;
            case 5:
                viewHolder.tv_status.setText("订单状态:退款成功");
                viewHolder.rl_button.setVisibility(View.GONE);
                break;
            case 6:
                viewHolder.tv_status.setText("订单状态:退款中");
                viewHolder.rl_button.setVisibility(View.GONE);
                break;
            case 7://已完成
                viewHolder.tv_status.setText("订单状态:已完成");
                viewHolder.tv_button_pay.setVisibility(View.GONE);
                viewHolder.tv_button_cancel.setText("再次购买");
                viewHolder.tv_button_call.setText("查看物流");
                break;
        }
        //取消,再购买按钮
        viewHolder.tv_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Type 1 means cancel for an unpaid order, buy again for cancelled or
                    // completed orders, and confirm receipt for shipped ones.
                    listener.onTextButtonClick(position, goods.getOrderStatus(), 1);
                }
            }
        });
        //支付按钮
        viewHolder.tv_button_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Among the listed statuses, only 0 leaves the pay button visible to send type
                    // 2.
                    listener.onTextButtonClick(position, goods.getOrderStatus(), 2);
                }
            }
        });
        //联系卖家,查看物流按钮
        viewHolder.tv_button_call.setOnClickListener(new View .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Type 3 means contact seller for statuses 0 and 1, and view logistics for 3
                    // and 7.
                    listener.onTextButtonClick(position, goods.getOrderStatus(), 3);
                }
            }
        });
        return convertView;
    }

    class ViewHold {
        TextView tv_num;
        TextView goods_price;
        TextView tv_goodsName;
        TextView tv_goodsPrice;
        SimpleDraweeView iv_goodsImage;
        TextView tv_status;
        /**
         * 按钮布局
         */
        RelativeLayout rl_button;
        /**
         * 按钮
         */
        TextView tv_button_pay;//付款
        TextView tv_button_cancel;//取消
        TextView tv_button_call;//联系卖家
        /**
         * 订单头部信息
         */
        TextView tv_goodsNum;//商品个数
        TextView tv_totalMoney;//商品价格
    }

    /**
     * The screen that owns the list implements this to act on the pressed button; the adapter
     * itself changes no order state.
     */
    public interface TextButtonListener {
        /**
         * 按钮点击监听
         *
         * @param position Item对应的位置
         * @param status   Item对应的订单状态
         * @param type     点击的按钮{1:取消/再次购买/确认收货;2:支付;3:联系卖家/查看物流}
         */
        void onTextButtonClick(int position, int status, int type);
    }

}
