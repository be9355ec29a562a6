/*
 * Stand-in for the k-line chart library (com.github.tifezh.kchartlib), which no registry serves:
 * formats KChartView time labels as "MM-dd HH:mm".
 */
package com.github.tifezh.kchartlib.chart.formatter;

import com.github.tifezh.kchartlib.chart.base.IDateTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter implements IDateTimeFormatter {
    private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public String format(Date date) {
        return date == null ? "" : format.format(date);
    }
}
