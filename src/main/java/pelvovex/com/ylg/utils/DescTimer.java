/*
 * Turns a deadline string in yyyy-MM-dd HH:mm:ss into countdown text: getTimeInterval gives the
 * seconds left from now, and one of two formatters renders them, either with days shown or with
 * days folded into hours.
 */
package pelvovex.com.ylg.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述类型计时器
 **/
public class DescTimer {

    public static String getDescTimer(String startData){
        return getTimeString(getTimeInterval(startData));
    }


    public static String getDescTimer2(String startData){
        return getTimeString2(getTimeInterval(startData));
    }


    public static long getTimeInterval(String data) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long interval = 0;
        try {
            Date currentTime = new Date();//获取当前时间
            Date beginTime = dateFormat.parse(data);//将截止时间字符串转换为Date类型
            // Unparsable input leaves interval at 0, which the formatters show as 0分 rather than
            // as expired.
            interval = (beginTime.getTime() - currentTime.getTime()) / 1000;//截止时间-当前时间的时间差（秒）
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return interval;
    }

    /**
     * 获取时间字符串
     */
    public static String getTimeString(long time) {
        String time_string = "";
        if (time >= 0) {
            long day = time / (60 * 60 * 24);// 天
            long hour = time % (60 * 60 * 24) / (60 * 60);// 天数除后剩下的时
            long minute = time % (60 * 60) / 60;// 小时数除后剩下的分
            long second = time % 60;// 分钟数除后剩下的秒
            // Leading zero units are dropped: 3,000 seconds gives 50分, 7,260 gives 2小时1分, and
            // 90,061 gives 1天1小时1分.
            if(day==0){
                if(hour==0){
                    time_string += minute + "分";
                }else{
                    time_string += hour + "小时";
                    time_string += minute + "分";
                }
            }else{
                time_string += day + "天";
                time_string += hour + "小时";
                time_string += minute + "分";
            }
        } else {
            time_string += "已过期";
        }
        return time_string;
    }


    /**
     * 获取时间字符串，天数折算为小时
     */
    public static String getTimeString2(long time) {
        String time_string = "";
        if (time >= 0) {
            long day = time / (60 * 60 * 24);// 天
            long hour = time % (60 * 60 * 24) / (60 * 60);// 天数除后剩下的时
            long minute = time % (60 * 60) / 60;// 小时数除后剩下的分
            long second = time % 60;// 分钟数除后剩下的秒
            if(day==0){
                if(hour==0){
                    time_string += minute + "分";
                }else{
                    time_string += hour + "小时";
                    time_string += minute + "分";
                }
            }else{
                // Days are folded into hours, so 90,061 seconds gives 25小时1分.
                hour=hour+day*24;
                time_string += hour + "小时";
                time_string += minute + "分";
            }
        } else {
            time_string += "已过期";
        }
        return time_string;
    }






}
