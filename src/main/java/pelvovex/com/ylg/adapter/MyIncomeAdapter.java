/*
 * Supplies rows for a list of income and payment records held in one replaceable list. getView
 * reuses a recycled row through the ViewHolder stored in its tag and fills it from the record at
 * that position; setData swaps the list and asks the list view to redraw.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.bean.MyIncomeBean;
import pelvovex.com.ylg.utils.CommonUtil;

public class MyIncomeAdapter extends BaseAdapter {

    /**
     * Must be non-null, since getCount and getView read it without a check; setData replaces the
     * reference instead of copying the elements.
     */
    private List<MyIncomeBean> dataList;
    private Context context;
    private DecimalFormat fnum = new DecimalFormat("##0.00");

    public MyIncomeAdapter(Context context, List<MyIncomeBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setData(List<MyIncomeBean> dataList) {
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
        // A new row is inflated only when no recycled view is offered; its child views are looked
        // up once and kept in the holder stored as the tag, which the else branch reads back.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_income, null);
            holder = new ViewHolder();
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_total = (TextView) view.findViewById(R.id.tv_total);
            holder.tv_orderNum = (TextView) view.findViewById(R.id.tv_orderNum);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MyIncomeBean bean = dataList.get(i);
        holder.tv_type.setText(bean.getTypeMsg());
        // An income of exactly zero marks the record as a payment, so the pay amount is shown with
        // a minus sign in the down colour; any other income, including a negative one, is shown
        // with a plus sign in the up colour.
        if (bean.getIncome() == 0f) {
            holder.tv_money.setText("-" + bean.getPay());
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.down));
        } else {
            holder.tv_money.setText("+" + (bean.getIncome()));
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.up));
        }
        // Only the first ten characters of the creation time are passed on, so a time string
        // shorter than ten characters throws StringIndexOutOfBoundsException.
        holder.tv_time.setText(CommonUtil.times(bean.getCreateTime().substring(0, 10)));
        holder.tv_orderNum.setText("流水号：" + bean.getOrder_no());
        holder.tv_total.setText("结余：" + bean.getBalanceAfter());
        return view;
    }

    class ViewHolder {
        TextView tv_type;
        TextView tv_money;
        TextView tv_time;
        TextView tv_orderNum;
        TextView tv_total;
    }
}
