/*
 * Stand-in for the k-line chart library (com.github.tifezh.kchartlib), which no registry serves:
 * the data source a KChartView draws. Items are IKLine, oldest first.
 */
package com.github.tifezh.kchartlib.chart.base;

import android.database.DataSetObserver;

import java.util.Date;

public interface IAdapter {
    int getCount();

    Object getItem(int position);

    /**
     * The item's time, or null when it has none; the chart then leaves that label out.
     */
    Date getDate(int position);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    void notifyDataSetChanged();
}
