/*
 * Stand-in for the k-line chart library's KChartView (com.github.tifezh.kchartlib), which no
 * registry serves. A plain View that draws its adapter's IKLine items as candles (red when the
 * close is not below the open, green otherwise) with their MA5, MA10 and MA20 lines over a grid,
 * price labels on the grid rows and time labels on the grid columns. When the items do not fit,
 * the newest ones are drawn. No gestures, no animation: setScaleEnable is only kept, and
 * startAnimation and refreshEnd just redraw.
 */
package com.github.tifezh.kchartlib.chart;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.tifezh.kchartlib.chart.base.IAdapter;
import com.github.tifezh.kchartlib.chart.base.IDateTimeFormatter;
import com.github.tifezh.kchartlib.chart.entity.IKLine;

import java.util.Date;

public class KChartView extends GridChartView {
    private static final int UP_COLOR = Color.parseColor("#E53935");
    private static final int DOWN_COLOR = Color.parseColor("#2E9E4F");
    private static final int MA5_COLOR = Color.parseColor("#F5A623");
    private static final int MA10_COLOR = Color.parseColor("#2F6FD6");
    private static final int MA20_COLOR = Color.parseColor("#9C27B0");

    private IAdapter mAdapter;
    private IDateTimeFormatter mDateTimeFormatter;
    private int mGridRows = 4;
    private int mGridColumns = 4;
    private boolean mScaleEnable;

    private final Paint mCandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }

        @Override
        public void onInvalidated() {
            invalidate();
        }
    };

    public KChartView(Context context) {
        this(context, null);
    }

    public KChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(1 * mDensity);
    }

    public void setAdapter(IAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        invalidate();
    }

    public void setDateTimeFormatter(IDateTimeFormatter dateTimeFormatter) {
        mDateTimeFormatter = dateTimeFormatter;
        invalidate();
    }

    public void setGridRows(int gridRows) {
        mGridRows = Math.max(1, gridRows);
        invalidate();
    }

    public void setGridColumns(int gridColumns) {
        mGridColumns = Math.max(1, gridColumns);
        invalidate();
    }

    public void setScaleEnable(boolean scaleEnable) {
        // In the library this flag turns on pinch zoom of the candles; this stub has no touch
        // handling, so the flag changes nothing on screen.
        mScaleEnable = scaleEnable;
    }

    /**
     * No animation here: the chart is redrawn at once.
     */
    public void startAnimation() {
        invalidate();
    }

    /**
     * Ends a load; the chart is redrawn with the adapter's items.
     */
    public void refreshEnd() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = drawGrid(canvas, mGridRows, mGridColumns);
        if (area == null) {
            return;
        }
        float left = area.left;
        float top = area.top;
        float right = area.right;
        float bottom = area.bottom;
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0) {
            return;
        }
        // Each candle gets at least 4dp; when fewer fit, the newest ones are drawn.
        int visible = Math.min(count, Math.max(1, (int) ((right - left) / (4 * mDensity))));
        int first = count - visible;
        float itemWidth = (right - left) / visible;

        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = first; i < count; i++) {
            IKLine item = (IKLine) mAdapter.getItem(i);
            max = Math.max(max, item.getHighPrice());
            min = Math.min(min, item.getLowPrice());
        }
        if (max <= min) {
            max = max + 1;
            min = min - 1;
        }
        float scale = (bottom - top) / (max - min);

        for (int i = first; i < count; i++) {
            IKLine item = (IKLine) mAdapter.getItem(i);
            float centre = left + itemWidth * (i - first + 0.5f);
            float open = bottom - (item.getOpenPrice() - min) * scale;
            float close = bottom - (item.getClosePrice() - min) * scale;
            mCandlePaint.setColor(item.getClosePrice() >= item.getOpenPrice() ? UP_COLOR : DOWN_COLOR);
            mCandlePaint.setStrokeWidth(Math.max(1, mDensity));
            canvas.drawLine(centre, bottom - (item.getHighPrice() - min) * scale,
                    centre, bottom - (item.getLowPrice() - min) * scale, mCandlePaint);
            float half = itemWidth * 0.35f;
            canvas.drawRect(centre - half, Math.min(open, close), centre + half,
                    Math.max(Math.max(open, close), Math.min(open, close) + 1), mCandlePaint);
        }

        // Only the main chart's MA lines are drawn; the library's KChartView also draws indicator
        // panes such as MACD, KDJ and RSI below the candles, which this stub has none of.
        drawMa(canvas, first, count, left, itemWidth, bottom, min, max, scale, 5, MA5_COLOR);
        drawMa(canvas, first, count, left, itemWidth, bottom, min, max, scale, 10, MA10_COLOR);
        drawMa(canvas, first, count, left, itemWidth, bottom, min, max, scale, 20, MA20_COLOR);

        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        for (int i = 0; i <= mGridRows; i++) {
            float y = top + (bottom - top) * i / mGridRows;
            String text = String.format("%.4f", max - (max - min) * i / mGridRows);
            canvas.drawText(text, left + 2 * mDensity, i == 0 ? y - metrics.ascent : y - metrics.descent, mTextPaint);
        }
        if (mDateTimeFormatter != null) {
            for (int i = 0; i <= mGridColumns; i++) {
                int position = first + (int) ((visible - 1) * (long) i / mGridColumns);
                Date date = mAdapter.getDate(position);
                if (date == null) {
                    continue;
                }
                String text = mDateTimeFormatter.format(date);
                float x = left + (right - left) * i / mGridColumns;
                float textWidth = mTextPaint.measureText(text);
                x = Math.max(left, Math.min(x - textWidth / 2, right - textWidth));
                canvas.drawText(text, x, bottom - metrics.ascent + 2 * mDensity, mTextPaint);
            }
        }
    }

    private void drawMa(Canvas canvas, int first, int count, float left, float itemWidth, float bottom,
                        float min, float max, float scale, int period, int color) {
        Path path = new Path();
        boolean started = false;
        for (int i = first; i < count; i++) {
            IKLine item = (IKLine) mAdapter.getItem(i);
            float value = period == 5 ? item.getMA5Price() : period == 10 ? item.getMA10Price() : item.getMA20Price();
            if (value <= 0) {
                continue;
            }
            value = Math.max(min, Math.min(max, value));
            float x = left + itemWidth * (i - first + 0.5f);
            float y = bottom - (value - min) * scale;
            if (started) {
                path.lineTo(x, y);
            } else {
                path.moveTo(x, y);
                started = true;
            }
        }
        mLinePaint.setColor(color);
        canvas.drawPath(path, mLinePaint);
    }
}
