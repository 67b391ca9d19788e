/*
 * Formats the current time and converts between UNIX seconds and Date milliseconds, all measured
 * against System.currentTimeMillis(). It also turns a millisecond length into an hh:mm:ss string,
 * padding each part through get0Num.
 */
package com.ellaza.bzb.app.util;

import java.util.Date;

/**
 * 日期处理工具类
 *
 */
public class DateTimeUtil {

	/**
	 * @return 返回格式为yyyy-MM-dd kk:mm:ss的当前时间字符串
	 */
	public static String getCurrentTime(){
		return android.text.format.DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date(System.currentTimeMillis())).toString();
	}
	
	/**
	 * @return 返回指定格式的当前时间字符串，格式为空时使用yyyy-MM-dd kk:mm:ss
	 */
	public static String getCurrentTime(String formatType){
		String format = "yyyy-MM-dd kk:mm:ss";
		if (formatType != null) {
			format = formatType;
		}
		return android.text.format.DateFormat.format(format, new Date(System.currentTimeMillis())).toString();
	}

	/**
	 * 获取当前UNIX时间戳（秒）
	 */
	public static long getUnixTimeStamp(){
		return System.currentTimeMillis() / 1000L;
	}
	
	/**
	 * @return 返回指定日期的UNIX时间戳（秒）
	 */
	public static long getUnixTimeStamp(Date date){
		return date.getTime()/1000L;
	}
	
	/**
	 * 根据出生日期获取当前年龄
	 * @param birthday 出生日期 UNIX 时间戳
	 * @return year 返回年龄
	 */
	public static int getAge(long birthday){
		Date beginDate = new Date(birthday*1000L);
    	Date endDate = new Date(System.currentTimeMillis());
    	// Elapsed milliseconds are divided down to whole days and then by 365, truncating toward
    	// zero; for example, 400 days gives 1.
    	return (int)((endDate.getTime()-beginDate.getTime())/24L/60L/60L/1000L/365L);
	}
	
	/**
	 * 获取时间到现在的秒数
	 * @param second 起始时间 UNIX 时间戳
	 * @return 返回秒数
	 */
	public static int getSecondToNow(long second){
		Date beginDate = new Date(second*1000L);
    	Date endDate = new Date(System.currentTimeMillis());
    	// The cast to int truncates any value outside the int range.
    	return (int)((endDate.getTime()-beginDate.getTime())/1000L);
	}
	/**
	 * @return 返回时间字符串
	 */
	public static String getDuration(long millis){
		String timeStr = "00:00:00";
		long second = millis/1000;
		if(second>=60){
			int minu = (int) (second/60);
			if(minu>=60){
				int hour = minu/60;
				timeStr = get0Num(hour)+":"+get0Num(minu%60)+":"+get0Num((int)second%60);
			}else{
				timeStr = "00:"+get0Num(minu)+":"+get0Num((int)second%60);
			}
		}else{
			timeStr = "00:00:"+get0Num((int)second);
		}
		return timeStr;
	}
	
	/**
	 * Pads only values below 10, so 7 becomes "07" and 42 stays "42".
	 */
	public static String get0Num(int num){
		String result;
		if(num<10){
			result = "0"+num;
		}else{
			result = String.valueOf(num);
		}
		return result;
	}

}
