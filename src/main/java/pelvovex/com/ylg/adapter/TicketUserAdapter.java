/*
 * Lists tickets as coupon cards showing the amount, the kind with any discount, the end date and a
 * selected marker. Selection lives in each TicketBean, so the activity changes isSelect and then
 * calls notifyDataSetChanged. setData swaps the whole list.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.bean.TicketBean;

/**
 * Usable tickets for an order. tv_select shows whether the ticket is picked (Keyong_DJQ_Activity
 * flips it on tap).
 */
public class TicketUserAdapter extends BaseAdapter {
    private Context context;
    private List<TicketBean> dataList;

    public TicketUserAdapter(Context context, List<TicketBean> dataList) {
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
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ticket_user, null);
            holder = new ViewHolder();
            holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
            holder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_enddata = (TextView) convertView.findViewById(R.id.tv_enddata);
            holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TicketBean bean = dataList.get(position);
        // The end date is shown exactly as the bean gives it, after a fixed prefix; no date
        // formatting is done here.
        holder.tv_enddata.setText("有效期：" + bean.getEndDate());
        // A sum of 0 gets a text label instead of a price. For example, sum 20 shows the yuan sign
        // followed by 20.
        if (bean.getSum() == 0) {
            holder.tv_sum.setText("随意用");
        } else {
            holder.tv_sum.setText("￥" + bean.getSum());
        }
        // Type 1 shows its discount value with the discount background; every other type,
        // including 0, falls to the voucher text and background.
        if (bean.getType() == 1) {
            holder.tv_type.setText("打折券  " + bean.getDiscount() + "折");
            holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_dzq);
        } else {
            holder.tv_type.setText("代金券");
            holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_djq);
        }
        // Set on every bind so a recycled row never keeps another ticket's selected state.
        holder.tv_select.setSelected(bean.isSelect());
        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_all;
        TextView tv_sum, tv_type, tv_enddata, tv_select;
    }
}
