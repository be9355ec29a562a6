/*
 * Part of the stand-in for the k-line chart library (com.github.tifezh.kchartlib), which no
 * registry serves: what KChartView and MinuteChartView share. A View of 320 x 200 dp unless sized,
 * with the grid and label paints, that draws the grid and hands back the chart area.
 */
package com.github.tifezh.kchartlib.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

abstract class GridChartView extends View {
    private static final int GRID_COLOR = Color.parseColor("#E0E0E0");
    private static final int TEXT_COLOR = Color.parseColor("#757575");

    protected final float mDensity;
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GridChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mGridPaint.setColor(GRID_COLOR);
        mGridPaint.setStrokeWidth(1);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextSize(10 * mDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (320 * mDensity), widthMeasureSpec);
        int height = resolveSize((int) (200 * mDensity), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Draws rows x columns grid cells over the chart area (the padded view less a strip for the
     * time labels) and returns that area, or null when the view is too small to hold one.
     */
    protected RectF drawGrid(Canvas canvas, int rows, int columns) {
        RectF area = new RectF(getPaddingLeft(), getPaddingTop() + 4 * mDensity,
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - 16 * mDensity);
        if (area.right <= area.left || area.bottom <= area.top) {
            return null;
        }
        for (int i = 0; i <= rows; i++) {
            float y = area.top + area.height() * i / rows;
            canvas.drawLine(area.left, y, area.right, y, mGridPaint);
        }
        for (int i = 0; i <= columns; i++) {
            float x = area.left + area.width() * i / columns;
            canvas.drawLine(x, area.top, x, area.bottom, mGridPaint);
        }
        return area;
    }
}
