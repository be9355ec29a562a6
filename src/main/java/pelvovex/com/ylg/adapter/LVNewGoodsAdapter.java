/*
 * Shows new customizable goods, each row with a name, price, image and two buttons. The price
 * shown is the security deposit of the item's first SKU. Both buttons open CustomerGoodsActivity
 * for the row's goods and differ only in the color string they pass along. The list is set in the
 * constructor and can be replaced with setData.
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
import pelvovex.com.ylg.bean.GoodsSkusBean;
import pelvovex.com.ylg.bean.RecommandGoodsBean;
import pelvovex.com.ylg.ui.customer.CustomerGoodsActivity;

/**
 * 新品定制Adapter
 */
public class LVNewGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<RecommandGoodsBean> list;

    public LVNewGoodsAdapter(Context context, List<RecommandGoodsBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 设置数据源
     */
    public void setData(List<RecommandGoodsBean> dataList) {
        // Stores the given reference and asks the list to redraw; a null list would fail in
        // getCount.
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
            convertView = mInflater.inflate(R.layout.item_new_goods_ding, null);
            viewHolder = new ViewHold();
            viewHolder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            viewHolder.tv_goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
            viewHolder.iv_goodsImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_goodsImage);
            viewHolder.btn_buy_up = (Button) convertView.findViewById(R.id.btn_buy_up);
            viewHolder.btn_buy_down = (Button) convertView.findViewById(R.id.btn_buy_down);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        // Declared final so the click handlers below can capture this row's bean.
        final RecommandGoodsBean goods = list.get(position);
        viewHolder.tv_goodsName.setText(goods.getName());//设置标题
        DecimalFormat fnum = new DecimalFormat("##0.00");
        // Only the first SKU is used, so the goods must have at least one or get(0) throws
        // IndexOutOfBoundsException.
        GoodsSkusBean sku = goods.getSkus().get(0);
        viewHolder.tv_goodsPrice.setText("￥" + sku.getSecurityDeposit());//设置价格
        viewHolder.iv_goodsImage.setImageURI(goods.getDefaultImage().getUrl());//设置图片
        //上下按钮监听
        viewHolder.btn_buy_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerGoodsActivity.class);
                // The bean travels in the intent under the key "goodsBean", so it must be
                // Serializable or Parcelable. The receiving activity reads it by that key, along
                // with "color".
                intent.putExtra("goodsBean", goods);
                // The up button passes "红色" and the down button "绿色" as the color extra; this
                // string is the only thing that tells the two buttons apart.
                intent.putExtra("color", "红色");
                // The activity is started from the context given to the constructor.
                context.startActivity(intent);
            }
        });
        viewHolder.btn_buy_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerGoodsActivity.class);
                intent.putExtra("goodsBean", goods);
                intent.putExtra("color", "绿色");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHold {
        /**
         * 商品名
         */
        TextView tv_goodsName;
        /**
         * 商品价格
         */
        TextView tv_goodsPrice;
        /**
         * 商品图片
         */
        SimpleDraweeView iv_goodsImage;
        /**
         * 按钮
         */
        Button btn_buy_up, btn_buy_down;
    }
}
