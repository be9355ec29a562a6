/*
 * Holds the candle list that the chart reads through getCount, getItem and getDate. The list grows
 * only at its end through addFooterData, which then notifies the chart.
 */
package pelvovex.com.ylg.widgets.kline;

import com.github.tifezh.kchartlib.chart.BaseKChartAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The K-line chart's candles, oldest first. A candle's Date is read as "yyyy-MM-dd HH:mm" or
 * "yyyy-MM-dd"; any other text gives no time label.
 */
public class KChartAdapter extends BaseKChartAdapter {
    private List<KLineEntity> datas = new ArrayList<>();
    /**
     * The pattern with a time is tried first, because the day pattern would also accept a full
     * string and silently drop its time.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public Date getDate(int position) {
        String date = datas.get(position).Date;
        if (date == null) {
            // A missing date gives no label, the same as one that cannot be parsed.
            return null;
        }
        try {
            return timeFormat.parse(date);
        } catch (ParseException e) {
            try {
                return dayFormat.parse(date);
            } catch (ParseException e1) {
                return null;
            }
        }
    }

    /**
     * Appends candles after the ones already held and redraws the chart.
     */
    public void addFooterData(List<KLineEntity> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }
}
