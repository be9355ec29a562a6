/*
 * Shows saved delivery addresses in a list. Each row shows a default marker, name and phone, and
 * the address. Its edit icon opens AddressDetailActivity with that row's AddressBean. Rows are
 * reused through a ViewHolder stored in the view tag.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.bean.AddressBean;
import pelvovex.com.ylg.ui.buycar.AddressDetailActivity;

public class LVAddressAdapter extends BaseAdapter {
    private Context context;
    private List<AddressBean> list;

    public LVAddressAdapter(Context context, List<AddressBean> list) {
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
            convertView = mInflater.inflate(R.layout.item_address, null);
            viewHolder = new ViewHold();
            viewHolder.tv_isDefault = ((TextView) convertView.findViewById(R.id.tv_isDefault));
            viewHolder.tv_userInfo = ((TextView) convertView.findViewById(R.id.tv_userInfo));
            viewHolder.tv_address = ((TextView) convertView.findViewById(R.id.tv_address));
            viewHolder.iv_edit = ((ImageView) convertView.findViewById(R.id.iv_edit));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        final AddressBean bean = list.get(position);
        // Only isDefault equal to 1 shows the marker. INVISIBLE rather than GONE keeps its space,
        // so text stays aligned across rows.
        if (bean.getIsDefault() == 1) {
            viewHolder.tv_isDefault.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_isDefault.setVisibility(View.INVISIBLE);
        }
        // Shown as name and mobile joined by a hyphen, for example "Li-13800000000".
        viewHolder.tv_userInfo.setText(bean.getName() + "-" + bean.getMobile());
        viewHolder.tv_address.setText(bean.getAddress());
        // The listener is set again on every bind, so a recycled row opens the address it
        // currently shows, not the one it was first inflated for.
        viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, AddressDetailActivity.class);
                // The bean travels as an Intent extra together with flag 2, which
                // AddressDetailActivity reads.
                i.putExtra("flag", 2);
                i.putExtra("AddressBean", bean);
                context.startActivity(i);
            }
        });
        return convertView;
    }

    class ViewHold {
        TextView tv_isDefault, tv_userInfo, tv_address;
        ImageView iv_edit;
    }

}
