/*
 * Binds a RecyclerView of recommended goods, each row showing an image, a name and a price.
 * Tapping a row opens GoodsDetailActivity with the goods id in the "id" extra, read from the list
 * at tap time.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.bean.RecommandGoodsBean;
import pelvovex.com.ylg.ui.home.GoodsDetailActivity;
import pelvovex.com.ylg.utils.XMGTools;

public class RVHotGoodsAdapter extends RecyclerView.Adapter<RVHotGoodsAdapter.HolderView> {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * The list is referenced, not copied; getItemCount and binding read it directly, so it must
     * not be null.
     */
    private List<RecommandGoodsBean> list;

    public RVHotGoodsAdapter(Context context, List<RecommandGoodsBean> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_recommand_goods, parent, false);
        HolderView viewHolder = new HolderView(view);
        viewHolder.iv_goodsImage = (SimpleDraweeView) view.findViewById(R.id.iv_goodsImage);
        viewHolder.tv_goodsName = (TextView) view.findViewById(R.id.tv_goodsName);
        viewHolder.tv_goodsPrice = (TextView) view.findViewById(R.id.tv_goodsPrice);
        viewHolder.mLinearLayout = (LinearLayout) view.findViewById(R.id.mLinearLayout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HolderView holder, final int position) {
        RecommandGoodsBean goods = list.get(position);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        holder.tv_goodsName.setText("" + goods.getName());
        holder.iv_goodsImage.setImageURI(goods.getPostImage());
        // The pattern has no grouping separator, so a price of 1234.5 from XMGTools.getGoodsPrice
        // is shown as "￥1234.50".
        DecimalFormat fnum = new DecimalFormat("##0.00");
        holder.tv_goodsPrice.setText("￥" + fnum.format(XMGTools.getGoodsPrice(context, goods)));
        // The listener is replaced on every bind and captures the position passed to this bind.
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoGoodsDetail(position);
            }
        });
    }

    private void gotoGoodsDetail(int position) {
        Intent i = new Intent(context, GoodsDetailActivity.class);
        // The id is looked up when the tap happens, so the list must still hold an item at that
        // position.
        i.putExtra("id", list.get(position).getId());
        context.startActivity(i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class HolderView extends RecyclerView.ViewHolder {

        SimpleDraweeView iv_goodsImage;
        TextView tv_goodsName;
        TextView tv_goodsPrice;
        LinearLayout mLinearLayout;

        public HolderView(View itemView) {
            super(itemView);
        }
    }
}
