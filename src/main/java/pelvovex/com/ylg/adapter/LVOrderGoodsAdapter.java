/*
 * Lists the goods in an order, one row per OrderGoodsBean, showing count, postage, tariff, unit
 * price, name and image. It only displays data: there are no click handlers or callbacks, and no
 * method here replaces the list. Row views are found once and kept in a ViewHold set as the row
 * view's tag.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.bean.OrderGoodsBean;

/**
 * 订单商品列表
 */
public class LVOrderGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<OrderGoodsBean> list;

    public LVOrderGoodsAdapter(Context context, List<OrderGoodsBean> list) {
        this.context = context;
        this.list = list;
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
        // A row is inflated only when there is no recycled view; otherwise the cached holder is
        // reused, and the bound fields are set again below for each row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_goods, null);
            viewHolder = new ViewHold();
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_ems = (TextView) convertView.findViewById(R.id.tv_ems);
            viewHolder.tv_tariff = (TextView) convertView.findViewById(R.id.tv_tariff);
            viewHolder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            viewHolder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            viewHolder.tv_goodsPrice = (TextView) convertView.findViewById(R.id.tv_goodsPrice);
            viewHolder.iv_goodsImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_goodsImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        OrderGoodsBean goods = list.get(position);
        // Each value is appended to a fixed label: a postage of 10 shows as "运费:￥10" and an amount
        // of 2 as "x2".
        viewHolder.tv_num.setText("x" + goods.getAmount());
        viewHolder.tv_ems.setText("运费:￥" + goods.getPostage());
        viewHolder.goods_price.setText("￥" + goods.getSellPrice());
        viewHolder.tv_tariff.setText("关税:￥" + goods.getTotalTariff());
        viewHolder.tv_goodsName.setText(goods.getProductName());
        // The SimpleDraweeView loads the image from the bean's URL.
        viewHolder.iv_goodsImage.setImageURI(goods.getUrl());
        return convertView;
    }

    class ViewHold {
        TextView tv_num;
        TextView tv_ems;
        TextView tv_tariff;
        TextView goods_price;
        TextView tv_goodsName;
        TextView tv_goodsPrice;
        SimpleDraweeView iv_goodsImage;
    }

}
