/*
 * Binds history order records to list rows. Each row shows the product image, name, quantity,
 * deposit and a profit-or-loss figure coloured by its sign. Rows are inflated once and reused
 * through a ViewHolder kept in the view tag. setData swaps the list and triggers a redraw.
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

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.bean.PreOrderBean;

public class HistoryCusomerAdapter extends BaseAdapter {
    private Context context;
    private List<PreOrderBean> dataList;
    /**
     * Shared across rows. It always prints two decimals and at least one integer digit, for
     * example 3.456 becomes "3.46" and 0.5 becomes "0.50".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");

    public HistoryCusomerAdapter(Context context, List<PreOrderBean> dataList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_customer, null);
            holder = new ViewHolder();
            holder.iv_goodsImage = ((SimpleDraweeView) convertView.findViewById(R.id.iv_goodsImage));
            holder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            holder.tv_priceDgf = (TextView) convertView.findViewById(R.id.tv_priceDgf);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PreOrderBean orderBean = dataList.get(position);
        holder.tv_goodsName.setText(orderBean.getProductName());
        holder.iv_goodsImage.setImageURI(orderBean.getUrl());
        // Quantity is shown as a multiplier, for example an amount of 3 gives "×3".
        holder.tv_amount.setText("×" + orderBean.getAmount());

        // Concatenating with an empty string turns the value into text, so setText receives a
        // CharSequence.
        holder.tv_priceDgf.setText(orderBean.getTotalTradeDeposit() + "");
        // Only a strictly positive value gets a "+" and the up colour. Zero and negatives use the
        // down colour, and a negative already carries its minus sign from the format, for example
        // -12.3 shows "-12.30" and 0 shows "0.00".
        if (orderBean.getProfitOrLoss() > 0){
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.up));
            holder.tv_money.setText("+" + fnum.format(orderBean.getProfitOrLoss()));
        }else {
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.down));
            holder.tv_money.setText(fnum.format(orderBean.getProfitOrLoss()));
        }

        return convertView;
    }

    class ViewHolder {
        private SimpleDraweeView iv_goodsImage;
        private TextView tv_goodsName, tv_priceDgf, tv_amount, tv_money;
    }
}
