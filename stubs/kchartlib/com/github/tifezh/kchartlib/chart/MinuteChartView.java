/*
 * Stand-in for the k-line chart library's MinuteChartView (com.github.tifezh.kchartlib), which no
 * registry serves. A plain View that draws the IMinuteLine points it is given as one line over a
 * grid, points evenly spaced in list order. The price range is centred on the start value
 * (setValueStart), the given close price is a dashed line when it falls in that range, and the
 * start, break and end times label the time axis. No gestures, no animation.
 */
package com.github.tifezh.kchartlib.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.tifezh.kchartlib.chart.entity.IMinuteLine;
import com.github.tifezh.kchartlib.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MinuteChartView extends GridChartView {
    private static final int LINE_COLOR = Color.parseColor("#2F6FD6");
    private static final int FILL_COLOR = Color.parseColor("#332F6FD6");
    private static final int CLOSE_COLOR = Color.parseColor("#9E9E9E");
    private static final int GRID_ROWS = 4;
    private static final int GRID_COLUMNS = 4;

    private final List<IMinuteLine> mPoints = new ArrayList<>();
    private float mValueStart;
    private boolean mHasValueStart;
    private float mClosePrice;
    private Date mStartTime;
    private Date mEndTime;
    private Date mFirstEndTime;
    private Date mSecondStartTime;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mClosePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MinuteChartView(Context context) {
        this(context, null);
    }

    public MinuteChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinuteChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(1.5f * mDensity);
        mFillPaint.setColor(FILL_COLOR);
        mFillPaint.setStyle(Paint.Style.FILL);
        mClosePaint.setColor(CLOSE_COLOR);
        mClosePaint.setStyle(Paint.Style.STROKE);
        mClosePaint.setStrokeWidth(1 * mDensity);
        mClosePaint.setPathEffect(new DashPathEffect(new float[]{4 * mDensity, 4 * mDensity}, 0));
    }

    /**
     * The value the price range is centred on.
     */
    public void setValueStart(float valueStart) {
        mValueStart = valueStart;
        mHasValueStart = true;
        invalidate();
    }

    /**
     * Replaces the points. Any of the times may be null: a null start or end time is taken from
     * the first or last point, and the break (firstEndTime, secondStartTime) is labelled only when
     * both are given.
     */
    public void initData(List<? extends IMinuteLine> datas, Date startTime, Date endTime,
                         Date firstEndTime, Date secondStartTime, float yesClosePrice) {
        mPoints.clear();
        if (datas != null) {
            mPoints.addAll(datas);
        }
        mStartTime = startTime;
        mEndTime = endTime;
        mFirstEndTime = firstEndTime;
        mSecondStartTime = secondStartTime;
        mClosePrice = yesClosePrice;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = drawGrid(canvas, GRID_ROWS, GRID_COLUMNS);
        if (area == null) {
            return;
        }
        float left = area.left;
        float top = area.top;
        float right = area.right;
        float bottom = area.bottom;
        int count = mPoints.size();
        if (count == 0) {
            return;
        }

        float centre = mHasValueStart ? mValueStart : mPoints.get(0).getPrice();
        float delta = 0;
        for (IMinuteLine point : mPoints) {
            delta = Math.max(delta, Math.abs(point.getPrice() - centre));
        }
        if (delta == 0) {
            delta = Math.max(Math.abs(centre) * 0.001f, 0.0001f);
        }
        float max = centre + delta;
        float min = centre - delta;
        float scale = (bottom - top) / (max - min);
        float step = count > 1 ? (right - left) / (count - 1) : 0;

        Path line = new Path();
        for (int i = 0; i < count; i++) {
            float x = count > 1 ? left + step * i : (left + right) / 2;
            float y = bottom - (mPoints.get(i).getPrice() - min) * scale;
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        Path fill = new Path(line);
        fill.lineTo(count > 1 ? right : (left + right) / 2, bottom);
        fill.lineTo(count > 1 ? left : (left + right) / 2, bottom);
        fill.close();
        canvas.drawPath(fill, mFillPaint);
        canvas.drawPath(line, mLinePaint);

        if (mClosePrice >= min && mClosePrice <= max) {
            float y = bottom - (mClosePrice - min) * scale;
            Path close = new Path();
            close.moveTo(left, y);
            close.lineTo(right, y);
            canvas.drawPath(close, mClosePaint);
        }

        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        canvas.drawText(String.format("%.4f", max), left + 2 * mDensity, top - metrics.ascent, mTextPaint);
        canvas.drawText(String.format("%.4f", min), left + 2 * mDensity, bottom - metrics.descent, mTextPaint);

        float textY = bottom - metrics.ascent + 2 * mDensity;
        Date start = mStartTime != null ? mStartTime : mPoints.get(0).getDate();
        Date end = mEndTime != null ? mEndTime : mPoints.get(count - 1).getDate();
        if (start != null) {
            canvas.drawText(DateUtil.shortTimeFormat.format(start), left, textY, mTextPaint);
        }
        if (end != null) {
            String text = DateUtil.shortTimeFormat.format(end);
            canvas.drawText(text, right - mTextPaint.measureText(text), textY, mTextPaint);
        }
        if (mFirstEndTime != null && mSecondStartTime != null) {
            String text = DateUtil.shortTimeFormat.format(mFirstEndTime) + "/"
                    + DateUtil.shortTimeFormat.format(mSecondStartTime);
            canvas.drawText(text, (left + right - mTextPaint.measureText(text)) / 2, textY, mTextPaint);
        }
    }
}
