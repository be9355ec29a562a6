/*
 * Stand-in for the k-line chart library (com.github.tifezh.kchartlib), which no registry serves:
 * one point of a MinuteChartView's line.
 */
package com.github.tifezh.kchartlib.chart.entity;

import java.util.Date;

public interface IMinuteLine {
    Date getDate();

    float getPrice();
}
