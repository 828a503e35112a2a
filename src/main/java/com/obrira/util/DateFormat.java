/*
 * Converts between dates and strings and does day and minute arithmetic. Two thread-local
 * formatters, one for the year-month-day pattern with Chinese characters and one for yyyy-MM-dd
 * HH:mm:ss, serve the parse and format helpers; the other methods build a formatter on each call.
 * Parse failures are printed or swallowed. stringToDate and stringToDateTime then return null,
 * while methods that go on to use the parsed date throw NullPointerException.
 */
package com.obrira.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormat {
	// SimpleDateFormat 不是线程安全的: 每个线程各用一个
	private static final ThreadLocal<SimpleDateFormat> sdf = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy年MM月dd日"));
	private static final ThreadLocal<SimpleDateFormat> sdf2 = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

	/**
	 * 将日期按照 yyyy年MM月dd日 的格式转换为Date
	 * @param str
	 * @return
	 */
	public static Date stringToDate(String str){
		Date dateNum=null;
		try {
			dateNum=sdf.get().parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateNum;
	}
	/**
	 * 将日期按照 yyyy-MM-dd HH:mm:ss 的格式转换为Date
	 * @param str
	 * @return
	 */
	public static Date stringToDateTime(String str){
		Date dateNum=null;
		try {
			dateNum=sdf2.get().parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateNum;
	}
	/**
	 * 将日期按照yyyy年MM月dd日 的日期格式
	 * @param date
	 * @return
	 */
	public static String simpleDataFormat(Date date){
		String str=sdf.get().format(date);
		return str;
	}
	/**
	 * 输入一个字符串表示的日期和一个要加的天数，表示那个日期n天后的的日期，返回字符串
	 * @param basicDate
	 * @param n
	 * @return
	 */
	public static String nDaysAfterOneDateString(String basicDate, int n){
		 Date tmpDate = null;
		 try
		 {
		  tmpDate = sdf2.get().parse(basicDate);
		  System.out.println(tmpDate);
		 }catch (Exception e){
		  // 日期型字符串格式错误
		 }

		 // The long literal makes the whole product long, so n=2 adds 172800000 ms without int
		 // overflow. The step is exactly n×24 hours, so the clock time shifts if a UTC offset
		 // change falls in between.
		 long nDay = tmpDate.getTime() + n * (24*60*60*1000L);
		 tmpDate.setTime(nDay);
		 return sdf2.get().format(tmpDate);
	 }
	/**
	 * 输入一个日期和一个要加的天数，表示那个日期n天后的的日期
	 * @param basicDate
	 * @param n
	 * @return
	 */
	public static Date nDaysAfterOneDate(Date basicDate, int n){
		
		 long nDay = basicDate.getTime() + n * (24*60*60*1000L);
		 return new Date(nDay);
	 }
	/**
	 * 输入一个字符串表示的日期，返回一个代表星期几的字符串
	 * @param strdate
	 */
	public static String dayOfWeek(String strdate){
	
		SimpleDateFormat df=new SimpleDateFormat("yyyy年MM月dd日");
		Date date=null;
		try {
			date = df.parse(strdate);
		} catch (ParseException e) {
				System.out.println("字符型转日期有异常");
		}
		Calendar aCalendar = Calendar.getInstance();
	    aCalendar.setTime(date);
	    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 maps Sunday to 0 and
	    // Saturday to 6 for the switch below.
	    int x = aCalendar.get(Calendar.DAY_OF_WEEK)-1;
	    String week="";
	   switch(x){
	   case 0 : week="星期天";break;
	   case 1 : week="星期一";break;
	   case 2 : week="星期二";break;
	   case 3 : week="星期三";break;
	   case 4 : week="星期四";break;
	   case 5 : week="星期五";break;
	   case 6 : week="星期六";break;
	   default :break;
	  }
	  
	 return week;
	}
	/**
	 * 输入两个时间，计算它们之间差几天，
	 * @param firstDate
	 * @param secondDate
	 * @return
	 */
	public static int nDaysBetweenTwoDate(Date firstDate, Date secondDate)
	 {
	  // The division truncates toward zero, so 36 hours gives 1 and -36 hours gives -1. The result
	  // is positive when secondDate is later.
	  int nDay = (int)((secondDate.getTime() - firstDate.getTime())/(24*60*60*1000));
	  return nDay;
	}
	/**
	 * 输入两个字符串，计算它们之间差几天
	 * @param firstString
	 * @param secondString
	 * @return
	 */
	public static int nDaysBetweenTwoDate(String firstString, String secondString)
	 {
		 Date firstDate = null;
		 Date secondDate = null;
		 // parse(String) ignores text after the date, so a value with a time part parses to
		 // midnight local time and the difference counts whole calendar days.
		 SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		 try
		 {
		  firstDate = df.parse(firstString);
		  secondDate = df.parse(secondString);
		 }catch (Exception e){
		  // 日期型字符串格式错误
		 }

		 int nDay = (int)((secondDate.getTime() - firstDate.getTime())/(24*60*60*1000));
		 return nDay;
	}
          
	/**
	 * 输入指定年月，计算本月度天数
	 * @param year 想要的年
	 * @param month 想要的月
	 * @return
	 */  
	public static int yearMonthDay(int year,int month)  {  
		 // Stays 0 when the month is outside 1..12 or the year is negative, after printing a
		 // message. Otherwise February follows the Gregorian leap rule: 2000 and 2024 give 29,
		 // 1900 gives 28.
		 int day=0;
         if(month<1||month>12||year<0){
        	 System.out.println("请输入正确的年月！");
         }else{
        	 //进入月份判断
        	 if(month==2){
        		 //二月,判断闰年
        		 if((year%4==0&&year%100!=0)||(year%400==0)){
        			 //闰年
        			 day=29;
        		 }else{
        			day=28; 
        		 }
        	 }else{
        		//不是二月,大月，小月判断
               if(month==1||month==3||month==5||month==7||month==8||month==10||month==12){
            	   //大月31天
            	   day=31;
               }else{
            	   day=30;
               }
        	 }
        	 System.out.println(year+"年"+month+"月的天数为："+day);
         }
         
         return day;
	}
	/**
	 * 计算两个时间的相差（分、秒）
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public static long  minutesPart(String beginDate,String endDate){
		Date begin=null;
		Date end=null;
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long minutes=0;
		try {
			begin = dfs.parse(beginDate);
			end=dfs.parse(endDate);
			long between=(end.getTime()-begin.getTime())/1000;//除以1000是为了转换成秒
			// Keeps only the minutes inside the current hour. For example, 3725 seconds is 1h 2m
			// 5s, so minutes is 2 and second1 is 5, and the hours are dropped, unlike in
			// minutesBetween.
			minutes=between%3600/60;
			long second1 = between%60;
			System.out.println("相差"+minutes+"分");
			System.out.println("相差"+second1+"秒");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return minutes;
	}
	/**
	 * 计算两个时间相差的分钟数
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public static long  minutesBetween(String beginDate,String endDate){
		Date begin=null;
		Date end=null;
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long minutes=0;
		try {
			begin = dfs.parse(beginDate);
			end=dfs.parse(endDate);
			long between=(end.getTime()-begin.getTime())/1000;//除以1000是为了转换成秒
            // Counts whole minutes, truncated, so 3725 seconds gives 62. If either parse fails,
            // the exception is printed and 0 is returned.
            minutes=between/60;
			System.out.println("相差"+minutes+"分");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return minutes;
	}
	 
}
