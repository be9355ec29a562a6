/*
 * Formats and parses times for display: a relative description of a past moment, short weekday
 * names, yyyy-MM-dd dates, remaining-time countdown text, string-to-millisecond parsing, and
 * window dimming. Every method builds its own SimpleDateFormat, so none shares formatter state
 * between calls.
 */
package pelvovex.com.ylg.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.WindowManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CommonUtils {
	public static String getTimeDetailDiscript(long time) {

		String result = "0";
		long callTime = time;
		try {
			long newTime = (new Date()).getTime();
			long duration = newTime - callTime;
			// Milliseconds since local midnight: the time zone offset is added to the UTC clock
			// before taking the remainder of a day. Example: at 08:30 local this is 30,600,000.
			double yu = (newTime + TimeZone.getDefault().getOffset(newTime)) % (1000 * 60 * 60 * 24);
			// Branches are tested in order, so each later one only sees durations the earlier ones
			// passed over. Example: 150,000 ms ago gives 2 minutes, since division truncates.
			if (duration < 60 * 1000) {
				result = "刚刚";
			} else if (duration < (1000 * 60 * 60)) {
				long minute = duration / 1000 / 60;
				result = minute + "分钟前";
			} else if (duration <= yu) {
				SimpleDateFormat sdf = new SimpleDateFormat("今天 HH:mm");
				Date CallDataTime = new Date(callTime);
				result = sdf.format(CallDataTime);
			} else if (duration < (1000 * 60 * 60 * 24) + yu
					&& duration > yu) {
				SimpleDateFormat sdf = new SimpleDateFormat("昨天 HH:mm");
				Date CallDataTime = new Date(callTime);
				result = sdf.format(CallDataTime);
			} else if (duration < (1000 * 60 * 60 * 24 * 7)) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				Date CallDataTime = new Date(callTime);
				result = sdf.format(CallDataTime);
			} else if (duration < 1471228928L) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date CallDataTime = new Date(callTime);
				result = sdf.format(CallDataTime);
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd");
				Date CallDataTime = new Date(callTime);
				result = sdf.format(CallDataTime);
			}

		} catch (Exception e) {
			// Any failure leaves the initial "0" as the result.
			e.printStackTrace();
		}
		return result;
	}

	// 根据日期获得是星期几
	public static String getWeek(String time) {
		String Week = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// A string that does not parse as yyyy-MM-dd returns an empty string.
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return Week;
		}
		SimpleDateFormat dateFm = new SimpleDateFormat("EEEE");
		Week = dateFm.format(date);
		// The short form is substituted only when the default locale yields these long weekday
		// names; otherwise the formatted name is returned as is.
		if (Week.equals("星期一")) {
			Week = "周一";
		} else if (Week.equals("星期二")) {
			Week = "周二";
		} else if (Week.endsWith("星期三")) {
			Week = "周三";
		} else if (Week.equals("星期四")) {
			Week = "周四";
		} else if (Week.endsWith("星期五")) {
			Week = "周五";
		} else if (Week.equals("星期六")) {
			Week = "周六";
		} else if (Week.endsWith("星期日")) {
			Week = "周日";
		}
		return Week;
	}

	public static String getDataYMD(Date data) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String str = dateFormat.format(data);
		return str;
	}

	public static String getNowDateYMD() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String str = dateFormat.format(date);
		return str;
	}

	public static String getStartDate() {
		Calendar calendar = Calendar.getInstance(); 
		// 过去30天
		calendar.add(Calendar.DATE, -30);
		Date dBefore = calendar.getTime();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String date = df.format(dBefore);
		return date;
	}

	public static String getToDoTime(String lastTime) {
		String time = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date lastData = sdf.parse(lastTime);
			Date currentTime = new Date();
			long surplusTime;
			// remaining time in seconds
			surplusTime = (lastData.getTime() - currentTime.getTime()) / 1000;
			return getTimeString(surplusTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 获取时间字符串
	 */
	public static String getTimeString(long time) {
		String time_string = "";
		if (time >= 0) {
			// Example: 93,780 seconds gives 1 day, 2 hours and 3 minutes, shown as 1天2时3分; seconds
			// are left out of the text and days only appear when at least one.
			long day = time / (60 * 60 * 24);
			long hour = time % (60 * 60 * 24) / (60 * 60);
			long minute = time % (60 * 60) / 60;
			long second = time % 60;
			if (day > 0) {
				time_string += day + "天";
			}
			time_string += hour + "时";
			time_string += minute + "分";
		} else {
			time_string += "已过期";
		}
		return time_string;
	}

	public static void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		// Assigning the attributes back is what applies the new alpha to the window.
		context.getWindow().setAttributes(lp);
	}

	/**
	 * 将字符串转为时间戳
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getStringToDate(String time) {
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  Date date = new Date();
		   try{
		    // On a parse failure date keeps the new Date() value, so the current time is returned
		    // instead of an error.
		    date = sdf.parse(time);
		   }catch(ParseException e){
		    e.printStackTrace(); 
		   }
		   return date.getTime();
		}
	@SuppressLint("SimpleDateFormat")
	public static String getLastUpdateTime(String format,long time){
		String s="";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// SimpleDateFormat accepts a boxed long as epoch milliseconds; an invalid pattern
			// throws and yields an empty string.
			s=sdf.format(time);
		} catch (Exception e) {
		}
		return s;
	}
}
