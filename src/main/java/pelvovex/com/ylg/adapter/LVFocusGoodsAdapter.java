/*
 * Binds followed goods to list rows showing the product name, a two-decimal price with a yuan sign
 * and the default image. All values come from each FocusGoodsBean's product SKU. The price comes
 * from XMGTools.getMyFocusGoodsPrice. Rows are reused through a ViewHolder in the view tag, and
 * setData replaces the list and redraws.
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
import pelvovex.com.ylg.bean.FocusGoodsBean;
import pelvovex.com.ylg.utils.XMGTools;

public class LVFocusGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<FocusGoodsBean> list;

    public LVFocusGoodsAdapter(Context context, List<FocusGoodsBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<FocusGoodsBean> dataList) {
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
            convertView = mInflater.inflate(R.layout.item_new_goods, null);
            viewHolder = new ViewHold();
            viewHolder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            viewHolder.tv_goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
            viewHolder.iv_goodsImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_goodsImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }

        FocusGoodsBean goods = list.get(position);

        // getProudctSku and its default image must both be non-null for every bean, or binding
        // throws.
        viewHolder.tv_goodsName.setText(goods.getProudctSku().getProductName());
        DecimalFormat fnum = new DecimalFormat("##0.00");
        // The computed price is always printed with two decimals, for example 12.5 becomes
        // "￥12.50".
        viewHolder.tv_goodsPrice.setText("￥" + fnum.format(XMGTools.getMyFocusGoodsPrice(goods)));
        viewHolder.iv_goodsImage.setImageURI(goods.getProudctSku().getDefaultImage().getUrl());
        return convertView;
    }

    class ViewHold {
        TextView tv_goodsName, tv_goodsPrice;
        SimpleDraweeView iv_goodsImage;
    }
}
