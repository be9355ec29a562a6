/*
 * Shows message titles with a read or unread label. Read rows color both label and title grey;
 * unread rows use the up color for the label and black for the title. Read state is worked out on
 * every bind, from the in-memory tag or a lookup in the app's local database. Marking a message
 * read therefore needs only a database insert or setTag, followed by notifyDataSetChanged.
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
import pelvovex.com.ylg.base.BaseApp;
import pelvovex.com.ylg.bean.PinjinBean;

/**
 * Message rows. A row shows as read when its tag is 100 or its id is saved in BaseDB.
 */
public class MessageListAdapter extends BaseAdapter {
    private Context context;
    private List<PinjinBean> dataList;

    public MessageListAdapter(Context context, List<PinjinBean> dataList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PinjinBean bean = dataList.get(position);
        holder.tv_title.setText(bean.getTitle());
        // The tag check comes first, so rows already tagged skip the database query; otherwise
        // each bind runs one query on the calling thread. Example: tag 0 and no saved row gives
        // unread.
        boolean read = bean.getTag() == 100 || BaseApp.getInstance().getDb().selectMessageById(bean.getId()) != null;
        // Both branches set every color and the label text, which is needed because a recycled row
        // still carries the previous row's colors.
        if (read) {
            holder.tv_state.setText("已读");
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.grey));
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.grey));
        } else {
            holder.tv_state.setText("未读");
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.up));
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_title, tv_state;
    }
}
