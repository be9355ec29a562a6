/*
 * Binds a list of financial calendar entries to list rows. Each row shows a time, content and
 * three value fields, a one-to-three star rating and a country flag, all taken from one
 * CaijingRiliBean. getView inflates a row only when no recycled view is given and otherwise reuses
 * the cached ViewHolder. setData swaps in a new list and asks the list view to redraw.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.bean.CaijingRiliBean;

public class CaijingRiliAdapter extends BaseAdapter {
    private Context context;
    private List<CaijingRiliBean> dataList;

    public CaijingRiliAdapter(Context context, List<CaijingRiliBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Replaces the list reference instead of copying it, then notifies so the list view re-queries
     * the count and rebinds visible rows.
     */
    public void setData(List<CaijingRiliBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // dataList must be non-null; both constructor and setData store whatever they receive.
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
        // A recycled convertView already carries its ViewHolder in its tag, so lookups by id
        // happen only once per inflated row.
        if (convertView == null) {
            // Inflating with a null parent means the row's root layout attributes are not applied
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_caijing_rili, null);
            holder = new ViewHolder();

            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_qz = (TextView) convertView.findViewById(R.id.tv_qz);
            holder.tv_ycz = (TextView) convertView.findViewById(R.id.tv_ycz);
            holder.tv_sjz = (TextView) convertView.findViewById(R.id.tv_sjz);

            holder.img_star1 = (ImageView) convertView.findViewById(R.id.img_star1);
            holder.img_star2 = (ImageView) convertView.findViewById(R.id.img_star2);
            holder.img_star3 = (ImageView) convertView.findViewById(R.id.img_star3);

            holder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position is assumed to be in range of the current list, as the list view only asks for
        // indices below getCount.
        CaijingRiliBean bean = dataList.get(position);
        holder.tv_content.setText(bean.getContent());
        holder.tv_time.setText(bean.getTime());
        holder.tv_qz.setText(bean.getQz());
        holder.tv_sjz.setText(bean.getSjz());
        // The value from getYqz goes into the tv_ycz field, not a field of matching name.
        holder.tv_ycz.setText(bean.getYqz());

        // Only these two exact strings give one or two red stars, with the content text in
        // R.color.black. Any other value shows three red stars and colours the content text with
        // R.color.up. getStar() must be non-null.
        if (bean.getStar().equals("star one_star")) {
            holder.img_star1.setImageDrawable(context.getResources().getDrawable(R.mipmap.home_star_red));
            holder.img_star2.setImageDrawable(context.getResources().getDrawable(R.mipmap.home_star_grey));
            holder.img_star3.setImageDrawable(context.getResources().getDrawable(R.mipmap.home_star_grey));
            holder.tv_content.setTextColor(context.getResources().getColor(R.color.black));
        } else if (bean.getStar().equals("star two_star")) {
            holder.img_star1.setImageDrawable(context.getResources().getDrawable(R.mipmap.home_star_red));
            holder.img_star2.setImageDrawable(context.getResources().getDrawable(R.mipmap.home_star_red));
            holder.img_star3.setImageDrawable(context.getResources().getDrawable(R.mipmap.home_star_grey));
            holder.tv_content.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.img_star1.setImageDrawable(context.getResources().getDrawable(R.mipmap.home_star_red));
            holder.img_star2.setImageDrawable(context.getResources().getDrawable(R.mipmap.home_star_red));
            holder.img_star3.setImageDrawable(context.getResources().getDrawable(R.mipmap.home_star_red));
            holder.tv_content.setTextColor(context.getResources().getColor(R.color.up));

        }
        // Substring checks run in this fixed order and the first match wins, so content naming two
        // countries gets the flag of whichever is tested first. For example, text containing both
        // the 美国 and 中国 names shows the zhongguo flag. getContent must be non-null.
        if(bean.getContent().contains("中国")||bean.getContent().contains("香港")||bean.getContent().contains("澳门")){
            holder.iv_country.setImageResource(R.mipmap.zhongguo);
        }else if(bean.getContent().contains("澳大利亚")){
            holder.iv_country.setImageResource(R.mipmap.aodaliya);
        }else if(bean.getContent().contains("德国")){
            holder.iv_country.setImageResource(R.mipmap.deguo);
        }else if(bean.getContent().contains("法国")){
            holder.iv_country.setImageResource(R.mipmap.faguo);
        }else if(bean.getContent().contains("加拿大")){
            holder.iv_country.setImageResource(R.mipmap.jianada);
        }else if(bean.getContent().contains("美国")){
            holder.iv_country.setImageResource(R.mipmap.meiguo);
        }else if(bean.getContent().contains("日本")){
            holder.iv_country.setImageResource(R.mipmap.riben);
        }else if(bean.getContent().contains("新西兰")){
            holder.iv_country.setImageResource(R.mipmap.xinxilan);
        }else if(bean.getContent().contains("英国")){
            holder.iv_country.setImageResource(R.mipmap.yingguo);
        }else if(bean.getContent().contains("俄罗斯")){
            holder.iv_country.setImageResource(R.mipmap.eluosi);
        }else if(bean.getContent().contains("韩国")){
            holder.iv_country.setImageResource(R.mipmap.hanguo);
        }else if(bean.getContent().contains("瑞士")){
            holder.iv_country.setImageResource(R.mipmap.ruishi);
        }else if(bean.getContent().contains("西班牙")){
            holder.iv_country.setImageResource(R.mipmap.xibanya);
        }else if(bean.getContent().contains("新加坡")){
            holder.iv_country.setImageResource(R.mipmap.xinjiapo);
        }else if(bean.getContent().contains("意大利")){
            holder.iv_country.setImageResource(R.mipmap.yidali);
        }else if(bean.getContent().contains("印度")){
            holder.iv_country.setImageResource(R.mipmap.yindu);
        }else {
            // Every branch sets an image, including this fallback, so a recycled row never keeps
            // the previous row's flag. The star branches above also set all three images for the
            // same reason.
            holder.iv_country.setImageResource(R.mipmap.ic_country_default);
        }

        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag so rebinding skips the id lookups.
     */
    class ViewHolder {
        TextView tv_time, tv_content, tv_qz, tv_ycz, tv_sjz;
        ImageView img_star1, img_star2, img_star3;
        ImageView iv_country;
    }
}
