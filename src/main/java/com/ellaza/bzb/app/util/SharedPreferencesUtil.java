/*
 * Reads and writes key/value pairs in a single private preferences file named by INFO_NAME. Every
 * write opens an editor and commits it synchronously, and the user helpers map each UserBean field
 * to a fixed key. writeUserBean, getUserBean and clearUser share the same set of keys, so a key
 * added to one of them must also be added to the other two.
 */
package com.ellaza.bzb.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ellaza.bzb.app.bean.UserBean;

import java.util.Iterator;
import java.util.Map;

/**
 * 访问用户配置信息工具类
 */
public class SharedPreferencesUtil {

	private static final String INFO_NAME = "bz100b.cfg";

	/**
	 * All map entries are stored as strings in one commit; a null context makes the call do
	 * nothing.
	 */
	public static void write(Context context, Map<String,String> params) {
		if (context != null) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			Iterator<String> mIterator = params.keySet().iterator();
			while(mIterator.hasNext()){
				String key = mIterator.next();
				editor.putString(key, params.get(key));
			}
			editor.commit();
		}
	}

	/**
	 * By Android's Editor contract, a null value removes the key, and clearUser relies on this.
	 */
	public static void write(Context context, String Key, String value) {
		if (context != null) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putString(Key, value);
			editor.commit();
		}
	}
	
	/**
	 * 写入数据
	 * 
	 * @param context
	 * @param Key
	 * @param value
	 */
	public static void writeBoolean(Context context, String Key, boolean value) {
		if (context != null) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean(Key, value);
			editor.commit();
		}
	}

	public static void writeInt(Context context, String Key, int value) {
		if (context != null) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putInt(Key, value);
			editor.commit();
		}
	}

	public static void writeLong(Context context, String Key, long value) {
		if (context != null) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putLong(Key, value);
			editor.commit();
		}
	}
	
	public static void writeDouble(Context context, String Key, double value) {
		if (context != null) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			// The value is narrowed to float, so it keeps only about seven significant digits.
			editor.putFloat(Key, (float) value);
			editor.commit();
		}
	}

	/**
	 * Unlike the writers, the readers do not check for a null context. An absent key returns null.
	 */
	public static String read(Context context, String Key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				INFO_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(Key, null);
	}
	
	public static boolean readBoolean(Context context, String Key) {
		return SharedPreferencesUtil.readBoolean(context, Key, false);
	}
	
	public static boolean readBoolean(Context context, String Key, boolean b) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				INFO_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(Key, b);
	}

	public static int readInt(Context context, String Key, int defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				INFO_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(Key, defValue);
	}
	
	/**
	 * The stored float is widened to double, so a value written through writeDouble comes back
	 * with float precision only.
	 */
	public static double readDouble(Context context, String Key, float defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				INFO_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(Key, defValue);
	}
	
	public static long readLong(Context context, String Key, long defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				INFO_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(Key, defValue);
	}

	
	public static void writeUserBean(Context mContext, UserBean bean){
		SharedPreferencesUtil.write(mContext, "UID", bean.getUid());
		SharedPreferencesUtil.write(mContext, "LOGO", bean.getLogo());
		SharedPreferencesUtil.write(mContext, "U", bean.getU());
		SharedPreferencesUtil.write(mContext, "CELLPHONE", bean.getCellPhone());
		SharedPreferencesUtil.write(mContext, "USERNAME", bean.getUserName());
		SharedPreferencesUtil.writeInt(mContext, "TYPE", bean.getType());
		SharedPreferencesUtil.write(mContext, "PASSWORD", bean.getPassword());
		SharedPreferencesUtil.writeInt(mContext, "USERTYPE", bean.getUserType());
		SharedPreferencesUtil.write(mContext, "LOGINNAME", bean.getLoginName());
	}
	
	/**
	 * Missing string keys give null fields and missing TYPE or USERTYPE give -1, so reading after
	 * clearUser yields a bean with null strings and -1 types.
	 */
	public static UserBean getUserBean(Context mContext){
		UserBean bean = new UserBean();
		bean.setUid(SharedPreferencesUtil.read(mContext, "UID"));
		bean.setLogo(SharedPreferencesUtil.read(mContext, "LOGO"));
		bean.setU(SharedPreferencesUtil.read(mContext, "U"));
		bean.setCellPhone(SharedPreferencesUtil.read(mContext, "CELLPHONE"));
		bean.setUserName(SharedPreferencesUtil.read(mContext, "USERNAME"));
		bean.setType(SharedPreferencesUtil.readInt(mContext, "TYPE", -1));
		bean.setPassword(SharedPreferencesUtil.read(mContext, "PASSWORD"));
		bean.setUserType(SharedPreferencesUtil.readInt(mContext, "USERTYPE", -1));
		bean.setLoginName(SharedPreferencesUtil.read(mContext, "LOGINNAME"));
		return bean;
	}
	
	public static void clearUser(Context context){
		SharedPreferencesUtil.write(context, "UID", null);
		SharedPreferencesUtil.write(context, "USERNAME", null);
		SharedPreferencesUtil.write(context, "LOGINNAME", null);
		SharedPreferencesUtil.write(context, "PASSWORD", null);
		SharedPreferencesUtil.write(context, "CELLPHONE", null);
		SharedPreferencesUtil.write(context, "LOGO", null);
		SharedPreferencesUtil.write(context, "U", null);
		// TYPE and USERTYPE are stored as ints but are cleared through the string writer; passing
		// null removes them whichever type they were stored as.
		SharedPreferencesUtil.write(context, "TYPE", null);
		SharedPreferencesUtil.write(context, "USERTYPE", null);
	}
}
