/*
 * Backs a ListView of CityBean rows with one TextView each. Whether that text is the bank name or
 * the region name is decided once for the whole adapter by the cityName passed in, not row by row.
 * Rows are recycled, but the TextView is looked up again on every bind.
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
import pelvovex.com.ylg.bean.CityBean;

/**
 * Rows of CityListActivity: the bank name when cityName is "银行", else the region name.
 */
public class CityAdapter extends BaseAdapter {
    private Context context;
    private List<CityBean> dataList;
    /**
     * Compared with equals on every bind, so it must not be null; any value other than the bank
     * string selects region names.
     */
    private String cityName;

    public CityAdapter(Context context, List<CityBean> dataList, String cityName) {
        this.context = context;
        this.dataList = dataList;
        this.cityName = cityName;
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
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the item's root element are not
            // applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        CityBean bean = dataList.get(position);
        if (cityName.equals("银行")) {
            tv_name.setText(bean.getBankName());
        } else {
            tv_name.setText(bean.getRegionName());
        }
        return convertView;
    }
}
