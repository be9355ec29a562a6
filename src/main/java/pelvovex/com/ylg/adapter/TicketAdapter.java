/*
 * Supplies list rows for the user's coupons, showing value, type, expiry date and a background
 * that reflects whether the coupon is unused, used or expired. Rows are recycled through a
 * ViewHolder kept in the view's tag, and setData replaces the list and triggers a redraw.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.bean.TicketBean;

public class TicketAdapter extends BaseAdapter {

    /**
     * Must be non-null, since getCount and getView read it without a check.
     */
    private List<TicketBean> dataList;
    private Context context;

    public TicketAdapter(Context context, List<TicketBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setData(List<TicketBean> dataList) {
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
        // The position doubles as the id, so ids are not stable across setData.
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflation and the child lookups happen only for a fresh row; recycled rows read the
        // holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_ticket, null);
            holder = new ViewHolder();
            holder.tv_sum = (TextView) view.findViewById(R.id.tv_sum);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_enddata = (TextView) view.findViewById(R.id.tv_enddata);
            holder.ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
            holder.img_guoqi = (ImageView) view.findViewById(R.id.img_guoqi);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TicketBean bean = dataList.get(i);
        // The end date is shown as supplied, with no parsing or formatting.
        holder.tv_enddata.setText("有效期：" + bean.getEndDate());
        // A sum of 0 is shown as a use-freely label instead of an amount; any other sum gets a
        // yuan sign, so 20 becomes "￥20".
        if (bean.getSum() == 0) {
            holder.tv_sum.setText("随意用");
        } else {
            holder.tv_sum.setText("￥" + bean.getSum());
        }
        //1为打折券，其他为代金券
        if (bean.getType() == 1) {
            // The discount is appended after the label, so 8.5 gives "打折券  8.5折"; this label and
            // background are the defaults that the state block below may override.
            holder.tv_type.setText("打折券  " + bean.getDiscount() + "折");
            holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_dzq);
        } else {
            holder.tv_type.setText("代金券");
            holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_djq);
        }
        // State 1 repeats the defaults set just above. States 2 and 3 swap in the used background,
        // and state 3 also shows the expired image, hidden first since a recycled row may show it.
        // Any other state keeps the defaults.
        holder.img_guoqi.setVisibility(View.GONE);
        if (bean.getState() == 1) { //1未使用
            if (bean.getType() == 1) {
                holder.tv_type.setText("打折券  " + bean.getDiscount() + "折");
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_dzq);
            } else {
                holder.tv_type.setText("代金券");
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_djq);
            }
        } else if (bean.getState() == 2) { // 已使用
            if (bean.getType() == 1) {
                holder.tv_type.setText("打折券  " + bean.getDiscount() + "折");
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_yiyong);
            } else {
                holder.tv_type.setText("代金券");
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_yiyong);
            }
        } else if (bean.getState() == 3) { // 已过期
            holder.img_guoqi.setVisibility(View.VISIBLE);
            if (bean.getType() == 1) {
                holder.tv_type.setText("打折券  " + bean.getDiscount() + "折");
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_yiyong);
            } else {
                holder.tv_type.setText("代金券");
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_yiyong);
            }
        }
        return view;
    }

    /**
     * Holds the row's child views so getView looks them up only when inflating.
     */
    class ViewHolder {
        TextView tv_type;
        TextView tv_sum;
        TextView tv_enddata;
        LinearLayout ll_all;
        private ImageView img_guoqi;
    }
}
