/*
 * Shows a list of points income and expense records, one row per bean: the remark, a month-day
 * date, and the net change in points colored by its sign. The list comes from the constructor and
 * can be swapped with setData. Each row's views are looked up once and cached in a ViewHold kept
 * as the row view's tag.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.bean.IntegralInOutRecordBean;
import pelvovex.com.ylg.utils.CommonUtils;

/**
 * 积分进出记录Adapter
 */
public class LVIntegralInOutAdapter extends BaseAdapter {
    private Context context;
    private List<IntegralInOutRecordBean> list;

    public LVIntegralInOutAdapter(Context context, List<IntegralInOutRecordBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 设置数据源
     */
    public void setData(List<IntegralInOutRecordBean> dataList) {
        // Stores the given reference without copying it, then asks the list to redraw. The list
        // must not be null, because getCount reads its size.
        this.list = dataList;
        notifyDataSetChanged();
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
            convertView = mInflater.inflate(R.layout.item_integral_in_out, null);
            viewHolder = new ViewHold();
            viewHolder.tv_ticketName = (TextView) convertView.findViewById(R.id.tv_ticketName);
            viewHolder.tv_exchangeDate = (TextView) convertView.findViewById(R.id.tv_exchangeDate);
            viewHolder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        IntegralInOutRecordBean bean = list.get(position);
        viewHolder.tv_ticketName.setText(bean.getRemark());
        // Passes the pattern "MM-dd" and the record's creation time to CommonUtils to build the
        // date label.
        viewHolder.tv_exchangeDate.setText(CommonUtils.getLastUpdateTime("MM-dd", bean.getCreateTime()));
        // The net change is income minus pay: income 50 and pay 20 give 30, while income 0 and pay
        // 10 give -10.
        int sum = bean.getIncome() - bean.getPay();
        // Only a strictly positive result gets the up color; zero and negatives get the down
        // color. Both branches set a color, so a recycled row never keeps its earlier one.
        if (sum > 0) {
            viewHolder.tv_cost.setTextColor(context.getResources().getColor(R.color.up));
        } else {
            viewHolder.tv_cost.setTextColor(context.getResources().getColor(R.color.down));
        }
        // Joining with an empty string turns the int into text, so the -10 example shows "-10".
        // Passing the bare int to setText would be read as a resource id.
        viewHolder.tv_cost.setText("" + sum);
        return convertView;
    }

    class ViewHold {
        /**
         * 备注
         */
        TextView tv_ticketName;
        /**
         * 记录时间
         */
        TextView tv_exchangeDate;
        /**
         * 积分收支
         */
        TextView tv_cost;
    }
}
