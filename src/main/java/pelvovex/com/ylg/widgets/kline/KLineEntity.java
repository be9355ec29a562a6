/*
 * Holds one candle's date and its open, high, low and close prices in public fields, and hands
 * them to the chart library through the IKLine getters. The three moving-average fields are
 * assigned from outside and read back the same way, so they read 0 until something sets them.
 */
package pelvovex.com.ylg.widgets.kline;

import com.github.tifezh.kchartlib.chart.entity.IKLine;

/**
 * One K-line candle from a kliner row. The MA fields are filled by DataHelper.calculate.
 */
public class KLineEntity implements IKLine {
    /**
     * Kept as given. No getter here exposes it, so the chart reads only the prices.
     */
    public String Date;
    public float Open;
    public float High;
    public float Low;
    public float Close;

    public float MA5Price;
    public float MA10Price;
    public float MA20Price;

    @Override
    public float getOpenPrice() {
        return Open;
    }

    @Override
    public float getClosePrice() {
        return Close;
    }

    @Override
    public float getHighPrice() {
        return High;
    }

    @Override
    public float getLowPrice() {
        return Low;
    }

    @Override
    public float getMA5Price() {
        return MA5Price;
    }

    @Override
    public float getMA10Price() {
        return MA10Price;
    }

    @Override
    public float getMA20Price() {
        return MA20Price;
    }
}
