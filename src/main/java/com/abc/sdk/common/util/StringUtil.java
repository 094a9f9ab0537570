/*
 * Stateless static string helpers, each independent of the others, and every one handles null
 * input without throwing.
 */
package com.abc.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtil {
	/**
	 * Takes the text after the first preMark up to the first afterMark that follows it, so
	 * ("a[b]c", "[", "]") gives "b". A missing preMark returns "" directly; a missing afterMark
	 * makes indexOf return -1, so substring throws and the catch returns "".
	 */
	public static String substringBetween(String src, String preMark,
			String afterMark) {
		int a = 0, b = 0;
		String middle = "";
		String temp;
		if ("".equals(preMark)) {
			return "";
		}

		try {
			if (src != null) {
				a = src.indexOf(preMark);
				if (a < 0) {
					return "";
				}
				temp = src.substring(a + preMark.length());
				b = temp.indexOf(afterMark);
				middle = temp.substring(0, b);
			}
		} catch (Exception e) {
			middle = "";
			e.printStackTrace();
		}
		return middle;
	}
	
	public static boolean isBlank(String str) {
		if (str == null || "".equals(str.trim())) {
			return true;
		}

		for (int i = 0; i < str.length(); i++) {
			if ((str.charAt(i) != ' ') && (str.charAt(i) != '\t')
					&& (str.charAt(i) != '\r') && (str.charAt(i) != '\n')) {
				return false;
			}
		}
		return true;
	}
	
	/** 
    *  检查字符串是否在数组中
    * @param pattern 数组
    * @param value 检查值
    * @return 存在时返回true
    */ 
	public static boolean containsString(String[] pattern,String value){
		if( pattern!=null && pattern.length>0 && value!=null && !"".equals(value)){
			for(int i=0;i<pattern.length;i++){
				if(value.equals(pattern[i])){
					return true ;
				}
			}
		}
		return false ;
	}
	
	
	
	public static  String toHalfWidth(String s) {
		if(s==null)return null;
        char[] cArr = s.toCharArray();
     
        for (int i = 0; i < cArr.length; i++){
        	  // 全角转化为半角
            if  (cArr[i] == 12288){
            	cArr[i] = (char) 32 ;
            }else if  (cArr[i] > 65280 && cArr[i] < 65375){
                cArr[i] = (char) (cArr[i] - 65248);
            }
        }
        return new String(cArr);
    }
	
	public static boolean isShortNumber(String number) {
		if (number == null || "".equals(number)) {
			return false;
		} else if (number.length() > 4) {
			return false;
		} else {
			// Allows up to four characters, counting an optional leading plus, with a first digit
			// of 1 to 9. "110" and "+12" match, "0123" does not, and "12345" fails the length
			// check first.
			return number.matches("^\\+?[1-9][0-9]*$");
		}
	}
	
	public static boolean isToday(String dateTime) {
		boolean isToday = false;
		
		// Expects year, month and day written with the 年, 月 and 日 markers; unparsable or null
		// input leaves the result false. Matching year and day of year against the current
		// calendar means the same calendar day in the default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		Calendar calendar2 = Calendar.getInstance();
		try {
			calendar2.setTime(simpleDateFormat.parse(dateTime));
			if ((calendar2.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) 
					&& ((calendar2.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR)) == 0)) {
				isToday = true;
			}
		} catch (Exception e) {
		}
		
		return isToday;
	}
}
