/*
 * Static helpers for checking strings, rounding and formatting numbers, parsing with fallback
 * defaults, reformatting dates, checking password and code input, and converting sp to pixels.
 * Each method is independent and keeps no state.
 */
package com.ellaza.bzb.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <h2>TextUtil.java</h2> </p><font color="#20B2AA">字符串处理工具类</font></p>
 */
@SuppressLint("SimpleDateFormat")
public class TextUtil {

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * Rounding uses the float's decimal string rather than its exact binary value; for example,
	 * 2.345f with scale 2 gives "2.35".
	 */
	public static String getScaleValue(float ft, int s) {

		int roundingMode = BigDecimal.ROUND_HALF_UP;// 表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
		BigDecimal bd = new BigDecimal(String.valueOf(ft));
		bd = bd.setScale(s, roundingMode);
		return bd.toString();
	}

	/**
	 * 传入一个任意类型,进行格式化
	 * 
	 * @param obj
	 * @return
	 */
	public static String fomat(Object obj) {
		DecimalFormat df = new DecimalFormat("#.##");// 保留两位小数
		// Drops trailing zeros and rounds to at most two decimals: 3.14159 gives "3.14" and 2.0
		// gives "2".
		return df.format(obj);
	}

	/**
	 * 将String类型转换为Float类型
	 * 
	 * @param value
	 * @param def
	 *            默认值
	 * @return
	 */
	public static float toFloat(String value, float def) {
		float result = def;
		if (value != null) {
			try {
				result = Float.valueOf(value);
			} catch (Exception ignore) {
			}
		}

		return result;
	}

	/**
	 * 将String类型转换为Int类型
	 * 
	 * @param value
	 * @param def
	 *            默认值
	 * @return
	 */
	public static int toInt(String value, int def) {
		int result = def;
		if (value != null) {
			try {
				result = Integer.valueOf(value);
			} catch (Exception ignore) {
			}
		}
		return result;
	}


	/**
	 * Parses the date with pattern f and formats it again with the same pattern; if parsing fails,
	 * the input is returned unchanged.
	 */
	public static String toDate(String f, String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(f);
		try {
			Date d = sdf.parse(date);
			date = sdf.format(d);
		} catch (Exception e) {
		}
		return date;
	}
	/**
	 * 判断密码长度是否合法
	 * @param pwd
	 * @return
	 */
	public static boolean isCheckPwd(String pwd){
		// Only length is checked, with 6 characters as the minimum.
		if(null == pwd || pwd.length()<6){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * 判断验证码是否为6位数字
	 * @param Acode
	 * @return
	 */
	public static boolean isCheckACode(String Acode){
		if(null == Acode){
			return false;
		}else if(Acode.matches("[0-9]{6}")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * sp转换为像素
	 * @param t
	 * @return
	 */
	public static int ToSp(Context mContext,int t){
		// The sp value is scaled by the current display metrics and then truncated to an int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, t, mContext.getResources().getDisplayMetrics());
	}
}
