/*
 * Carries one time-and-price pair for the minute chart, returned unchanged through the IMinuteLine
 * getters; time stays null until set.
 */
package pelvovex.com.ylg.widgets.kline;

import com.github.tifezh.kchartlib.chart.entity.IMinuteLine;

import java.util.Date;

/**
 * One minute-line point: its time and price.
 */
public class MinuteLineEntity implements IMinuteLine {
    public Date time;
    public float price;

    @Override
    public Date getDate() {
        return time;
    }

    @Override
    public float getPrice() {
        return price;
    }
}
