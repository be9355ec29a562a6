/*
 * Lists logistics tracking nodes as a vertical timeline. Each row shows the station text and time,
 * with a connector line above and below. The top line is hidden on the first row and the bottom
 * line on the last, so the timeline ends at the outer nodes. Views are cached per row in a
 * ViewHold tag.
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
import pelvovex.com.ylg.bean.LogisticsNodeBean;

/**
 * 物流跟踪节点
 */
public class LVLogisticsAdapter extends BaseAdapter {
    private Context context;
    private List<LogisticsNodeBean> list;

    public LVLogisticsAdapter(Context context, List<LogisticsNodeBean> list) {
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
            convertView = mInflater.inflate(R.layout.item_logistics, null);
            viewHolder = new ViewHold();
            viewHolder.tv_node = (TextView) convertView.findViewById(R.id.tv_node);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.v_lineBottom = convertView.findViewById(R.id.v_lineBottom);
            viewHolder.v_lineTop = convertView.findViewById(R.id.v_lineTop);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        LogisticsNodeBean bean = list.get(position);
        viewHolder.tv_node.setText(bean.getAcceptStation());
        viewHolder.tv_time.setText(bean.getAcceptTime());
        // Both lines are reset to visible first, because a recycled row may still have one hidden
        // from its earlier position.
        viewHolder.v_lineTop.setVisibility(View.VISIBLE);
        viewHolder.v_lineBottom.setVisibility(View.VISIBLE);
        // With three nodes, row 0 hides its top line, row 2 hides its bottom line, and row 1 keeps
        // both. A single node hides both lines.
        if (position == 0) {
            viewHolder.v_lineTop.setVisibility(View.GONE);
        }
        if (position == list.size() - 1) {
            viewHolder.v_lineBottom.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHold {
        TextView tv_node;
        TextView tv_time;
        View v_lineTop, v_lineBottom;
    }
}
