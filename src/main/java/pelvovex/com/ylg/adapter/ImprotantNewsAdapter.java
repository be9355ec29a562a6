/*
 * Binds news flash beans to rows showing time and content. Each row keeps its two TextViews in a
 * ViewHolder stored as its tag, so a recycled row skips findViewById. setData swaps the whole list
 * and triggers a redraw.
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
import pelvovex.com.ylg.bean.ImprotantNewsBean;

/**
 * News flash rows (time and content) of the home page's analysis list.
 */
public class ImprotantNewsAdapter extends BaseAdapter {
    private Context context;
    private List<ImprotantNewsBean> dataList;

    public ImprotantNewsAdapter(Context context, List<ImprotantNewsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Replaces the list reference, not its contents, then notifies the view; later changes to the
     * caller's list show only after another notify.
     */
    public void setData(List<ImprotantNewsBean> dataList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_improtant_news, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            // The holder is stored on the row so the else branch can reuse it; a row inflated from
            // another layout would fail the cast at getTag.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImprotantNewsBean bean = dataList.get(position);
        holder.tv_time.setText(bean.getTime());
        holder.tv_content.setText(bean.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView tv_time, tv_content;
    }
}
