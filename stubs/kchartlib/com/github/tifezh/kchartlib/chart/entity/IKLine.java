/*
 * Stand-in for the k-line chart library (com.github.tifezh.kchartlib), which no registry serves:
 * one candle as KChartView draws it, with its 5, 10 and 20 period moving averages.
 */
package com.github.tifezh.kchartlib.chart.entity;

public interface IKLine {
    float getOpenPrice();

    float getClosePrice();

    float getHighPrice();

    float getLowPrice();

    float getMA5Price();

    float getMA10Price();

    float getMA20Price();
}
