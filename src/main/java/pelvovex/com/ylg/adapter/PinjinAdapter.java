/*
 * Binds article beans to rows made of a Fresco drawee picture and a title, keeping both views in a
 * ViewHolder on each recycled row. The list is swapped whole through setData, and NewBieAdapter
 * inherits all of this behavior.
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
import pelvovex.com.ylg.bean.PinjinBean;

/**
 * Article rows (picture and title) of the home page's pinjin list.
 */
public class PinjinAdapter extends BaseAdapter {
    private Context context;
    /**
     * Private, so subclasses reach the rows only through getItem and setData.
     */
    private List<PinjinBean> dataList;

    public PinjinAdapter(Context context, List<PinjinBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setData(List<PinjinBean> dataList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pinjin, null);
            holder = new ViewHolder();
            // The layout's sdv_image must be a SimpleDraweeView, or this cast fails on the first
            // row.
            holder.sdv_image = (SimpleDraweeView) convertView.findViewById(R.id.sdv_image);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PinjinBean bean = dataList.get(position);
        holder.tv_title.setText(bean.getTitle());
        // Only a non-null url is passed to Fresco; otherwise the row's drawee keeps whatever image
        // it already has.
        if (bean.getHead_img_url() != null) {
            holder.sdv_image.setImageURI(bean.getHead_img_url());
        }
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView sdv_image;
        TextView tv_title;
    }
}
