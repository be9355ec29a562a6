/*
 * Keeps one running sum per period, adding the newest Close and dropping the one that has just
 * left the window, so each candle costs a constant amount of work.
 */
package pelvovex.com.ylg.widgets.kline;

import java.util.List;

/**
 * Fills in what the K-line chart draws besides the candles: the 5, 10 and 20 period moving
 * averages of the close. The first candles average the ones available so far.
 */
public class DataHelper {

    public static void calculate(List<KLineEntity> datas) {
        float ma5 = 0;
        float ma10 = 0;
        float ma20 = 0;
        for (int i = 0; i < datas.size(); i++) {
            KLineEntity point = datas.get(i);
            float close = point.Close;
            ma5 += close;
            ma10 += close;
            ma20 += close;
            if (i >= 5) {
                ma5 -= datas.get(i - 5).Close;
            }
            if (i >= 10) {
                ma10 -= datas.get(i - 10).Close;
            }
            if (i >= 20) {
                ma20 -= datas.get(i - 20).Close;
            }
            // Divides by the number of candles summed so far: closes 1 to 6 give an MA5 of 1.5 at
            // index 1 and (2+3+4+5+6)/5 = 4 at index 5.
            point.MA5Price = ma5 / Math.min(i + 1, 5);
            point.MA10Price = ma10 / Math.min(i + 1, 10);
            point.MA20Price = ma20 / Math.min(i + 1, 20);
        }
    }
}
