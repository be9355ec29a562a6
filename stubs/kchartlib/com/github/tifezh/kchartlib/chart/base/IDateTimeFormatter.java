/*
 * Stand-in for the k-line chart library (com.github.tifezh.kchartlib), which no registry serves:
 * turns an item's time into the text of a KChartView time label.
 */
package com.github.tifezh.kchartlib.chart.base;

import java.util.Date;

public interface IDateTimeFormatter {
    String format(Date date);
}
