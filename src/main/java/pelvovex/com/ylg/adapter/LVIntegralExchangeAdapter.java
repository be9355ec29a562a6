/*
 * Lists points-exchange records, showing the gift name, exchange date, points spent and validity
 * period. Gift name and validity come from each record's nested gift object. The date comes from
 * CommonUtils.getLastUpdateTime. Rows are reused through a ViewHolder in the view tag, and setData
 * swaps the list and redraws.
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
import pelvovex.com.ylg.bean.IntegralExchangeRecordBean;
import pelvovex.com.ylg.utils.CommonUtils;

public class LVIntegralExchangeAdapter extends BaseAdapter {
    private Context context;
    private List<IntegralExchangeRecordBean> list;

    public LVIntegralExchangeAdapter(Context context, List<IntegralExchangeRecordBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Stores the new list reference without copying, then notifies so visible rows rebind.
     */
    public void setData(List<IntegralExchangeRecordBean> dataList) {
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHolder;
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_integral_exchange, null);
            viewHolder = new ViewHold();
            viewHolder.tv_ticketName = (TextView) convertView.findViewById(R.id.tv_ticketName);
            viewHolder.tv_exchangeDate = (TextView) convertView.findViewById(R.id.tv_exchangeDate);
            viewHolder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
            viewHolder.tv_availableDate = (TextView) convertView.findViewById(R.id.tv_availableDate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }

        // getGiftVO must be non-null for every record, as both name and validity read from it.
        IntegralExchangeRecordBean bean = list.get(position);

        viewHolder.tv_ticketName.setText(bean.getGiftVO().getGiftName());
        // The exchange time is formatted with the pattern yyyy-MM-dd and placed after a fixed
        // label.
        viewHolder.tv_exchangeDate.setText("兑换日期:" + CommonUtils.getLastUpdateTime("yyyy-MM-dd", bean.getExchange_time()));
        viewHolder.tv_cost.setText(bean.getIntegral_count()+"");
        // Validity is shown as a count of days between a label and a day suffix, for example 30
        // gives "有效期:30天".
        viewHolder.tv_availableDate.setText("有效期:"+bean.getGiftVO().getDayOfValidity()+"天");
        return convertView;
    }

    class ViewHold {
        TextView tv_ticketName, tv_exchangeDate, tv_cost,tv_availableDate;

    }
}
