/*
 * Static helpers for the current time and for formatting dates with the SimpleDateFormat patterns
 * held in the constants. Formatting errors print a stack trace and give null.
 */
package net.dx.utils.lib;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat") 
public final class DateUtil{
  
	private static String TAG ="DateUtil";
	public static String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	public static String FORMAT_DATE = "yyyy-MM-dd";
	public static String FORMAT_YEAR_MONTH = "yyyy-MM";
	public static String FORMAT_DATE_MINUTE = "yyyy-MM-dd HH:mm";
	public static String FORMAT_MONTH_DAY = "MM-dd";
	public static String FORMAT_MONTH_DAY_MINUTE = "MM-dd HH:mm";
	public static String FORMAT_TIME = "HH:mm:ss";
	public static String FORMAT_HOUR_MINUTE = "HH:mm";
	public static String FORMAT_MINUTE_SECOND = "mm:ss";
	
	/**
	 * 获取系统当前时间，毫秒形式
	 */
	public static long currentTimeMillis(){
		long curTime = 0;
		
		try{
			Calendar calendar = Calendar.getInstance();
			curTime = calendar.getTimeInMillis();
		}catch (Exception ex ){
			// 系统方式获取
			curTime = System.currentTimeMillis();
		}
		
		// A zero reading makes the method call itself again, repeating until a non-zero time comes
		// back.
		if( curTime == 0 ){
			Log.e(TAG, "数据获取错误" );
			curTime = currentTimeMillis();
		}
		
		return curTime;
	}
	
	public static String getCurrentDate(String DateFormat) {
		Log.d(TAG, "getCurrentDate:"+DateFormat);
		String date = null;
		try {
			// A new formatter is built per call, and an invalid pattern throws inside the try, so
			// the method returns null.
			SimpleDateFormat sdfDate = new SimpleDateFormat(DateFormat);
			GregorianCalendar gc = new GregorianCalendar();
			date = sdfDate.format(gc.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static String formatDate(Date date, String DateFormat) {
		// Unlike getCurrentDate, the formatter is built outside the try, so an invalid pattern
		// throws to the caller. A null date fails inside the try and gives null.
		SimpleDateFormat sdfDate = new SimpleDateFormat(DateFormat);
		String sDate = null;
		try {
			sDate = sdfDate.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sDate;
	}
	
}
