/*
 * Shows the cart's goods with name, count, image, formatted price and a selection radio button. A
 * second list, selectStatusList, holds one int per goods item at the same position, where 0 means
 * selected and 1 means not selected. getView draws the button from that list, and a click flips
 * the value in place and reports it through RadioStatusListener. Both lists are held by reference,
 * so the caller reads the current selection straight from its own list.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.bean.MarketCarGoodsBean;
import pelvovex.com.ylg.utils.XMGTools;

/**
 * 商城购物车列表Adapter
 */
public class LVMarketCarGoodsAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 商品数据源
     */
    private List<MarketCarGoodsBean> list;
    /**
     * 商品选中状态数据源
     */
    private List<Integer> selectStatusList;
    /**
     * Always gives two decimal places and at least one integer digit, so 12.5 shows as "12.50" and
     * 0.5 as "0.50".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    public interface RadioStatusListener {
        /**
         * 选择状态改变回调
         *
         * @param position 位置
         * @param selectStatus 选中状态
         */
        void onRadioStatusChanged(int position, int selectStatus);
    }

    private RadioStatusListener listener;

    /**
     * The selection list must be at least as long as the goods list, since getView reads both by
     * the same position.
     */
    public LVMarketCarGoodsAdapter(Context context, List<MarketCarGoodsBean> list, List<Integer> selectStatusList) {
        this.selectStatusList = selectStatusList;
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_car_goods, null);
            viewHolder = new ViewHold();
            viewHolder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            viewHolder.tv_goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.iv_goodsImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_goodsImage);
            viewHolder.rb_select = (RadioButton) convertView.findViewById(R.id.rb_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        MarketCarGoodsBean goods = list.get(position);
        viewHolder.tv_goodsName.setText(goods.getProudctSku().getProductName());//设置商品名字
        viewHolder.tv_num.setText("x" + goods.getNum());//设置个数
        viewHolder.iv_goodsImage.setImageURI(goods.getProudctSku().getDefaultImage().getUrl());//设置商品图片
        // XMGTools computes the price from the context and the cart entry; it is then formatted
        // with fnum and prefixed with the yuan sign.
        viewHolder.tv_goodsPrice.setText("￥"+fnum.format(XMGTools.getMarketGoodsPrice(context, goods)));//设置商品价格
        // Status 0 checks the button and any other value unchecks it, which also clears a check
        // left on a recycled row.
        if (selectStatusList.get(position) == 0) {
            viewHolder.rb_select.setChecked(true);
        } else {
            viewHolder.rb_select.setChecked(false);
        }
        //设置选项的点击事件
        viewHolder.rb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read at click time rather than bind time, so changes the caller
                // made since binding count. A 1 becomes 0 (selected), and anything else becomes 1.
                int status = selectStatusList.get(position);
                if (status == 1) {
                    selectStatusList.set(position, 0);
                    // The list is updated before the callback, so the listener already sees the
                    // new status in selectStatusList.
                    if (listener != null) {
                        listener.onRadioStatusChanged(position, 0);
                    }
                } else {
                    selectStatusList.set(position, 1);
                    if (listener != null) {
                        listener.onRadioStatusChanged(position, 1);
                    }
                }
            }
        });
        return convertView;
    }

    public void setRadioStatusListener(RadioStatusListener listener) {
        this.listener = listener;
    }

    class ViewHold {
        /**
         * 商品名
         */
        TextView tv_goodsName;
        /**
         * 商品单价
         */
        TextView tv_goodsPrice;
        /**
         * 商品数量
         */
        TextView tv_num;
        /**
         * 商品图片
         */
        SimpleDraweeView iv_goodsImage;
        /**
         * 商品选择按钮
         */
        RadioButton rb_select;
    }
}
