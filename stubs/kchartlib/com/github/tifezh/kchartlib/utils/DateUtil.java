/*
 * Stand-in for the k-line chart library (com.github.tifezh.kchartlib), which no registry serves:
 * the time format of minute-line points ("HH:mm").
 */
package com.github.tifezh.kchartlib.utils;

import java.text.SimpleDateFormat;

public class DateUtil {
    public static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");
}
