/*
 * Lists recommended goods. Each row shows the name, handling fee, order price, a computed unit
 * price, origin country and image. Two buttons on each row open CustomerGoodsActivity for that
 * row's goods. The up button passes "红色" as the color extra and the down button passes "绿色". Rows
 * are reused through a ViewHolder in the view tag.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.bean.RecommandGoodsBean;
import pelvovex.com.ylg.ui.customer.CustomerGoodsActivity;
import pelvovex.com.ylg.utils.XMGTools;

public class LVGlobalGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<RecommandGoodsBean> list;

    public LVGlobalGoodsAdapter(Context context, List<RecommandGoodsBean> list) {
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHolder;
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_global_goods, null);
            viewHolder = new ViewHold();
            viewHolder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            viewHolder.tv_goodsPrice = (TextView) convertView.findViewById(R.id.tv_goodsPrice);
            viewHolder.tv_orderPrice = (TextView) convertView.findViewById(R.id.tv_orderPrice);
            viewHolder.tv_operatePrice = (TextView) convertView.findViewById(R.id.tv_operatePrice);
            viewHolder.tv_produceCountry = (TextView) convertView.findViewById(R.id.tv_produceCountry);
            viewHolder.iv_goodsImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_goodsImage);
            viewHolder.btn_up = (Button) convertView.findViewById(R.id.btn_up);
            viewHolder.btn_down = (Button) convertView.findViewById(R.id.btn_down);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }

        // Declared final so the click listeners below can capture this row's bean.
        final RecommandGoodsBean goods = list.get(position);

        viewHolder.tv_goodsName.setText(goods.getName());
        // Fee and order price are read only from the first SKU, so every bean needs at least one
        // SKU or get(0) throws.
        viewHolder.tv_operatePrice.setText("手续费：￥" + goods.getSkus().get(0).getTradeFee());
        viewHolder.tv_orderPrice.setText("订购价：￥" + goods.getSkus().get(0).getSecurityDeposit());
        DecimalFormat fnum = new DecimalFormat("##0.00");
        // Unit price comes from XMGTools.getGoodsPrice and is shown with two decimals, for example
        // 8 becomes "￥8.00".
        viewHolder.tv_goodsPrice.setText("￥" + fnum.format(XMGTools.getGoodsPrice(context, goods)));
        // The origin text comes from XMGTools.getGoodsCountry for this bean.
        viewHolder.tv_produceCountry.setText(XMGTools.getGoodsCountry(goods));
        viewHolder.iv_goodsImage.setImageURI(goods.getDefaultImage().getUrl());

        // Both buttons are rebound on every bind, so a recycled row launches with its current
        // goods. The two buttons differ only in the color extra.
        viewHolder.btn_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerGoodsActivity.class);
                intent.putExtra("color", "红色");
                intent.putExtra("goodsBean", goods);
                context.startActivity(intent);
            }
        });
        viewHolder.btn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerGoodsActivity.class);
                intent.putExtra("color", "绿色");
                intent.putExtra("goodsBean", goods);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHold {
        TextView tv_goodsName, tv_goodsPrice, tv_orderPrice, tv_operatePrice, tv_produceCountry;
        SimpleDraweeView iv_goodsImage;
        Button btn_up, btn_down;
    }
}
