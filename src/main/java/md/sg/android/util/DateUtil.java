/*
 * Parses and formats Date values with SimpleDateFormat patterns and counts whole calendar months
 * between two dates. The single-argument parser uses the "dd.MM.yyyy" pattern. stringToDate reuses
 * one formatter per pattern from a static map shared by all calls, while the other methods build a
 * new formatter each time.
 */
package md.sg.android.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class DateUtil {
    private static final String TAG = DateUtil.class.getName();
    /**
     * Holds one formatter per distinct pattern seen by stringToDate; entries are never removed.
     */
    private static HashMap<String,SimpleDateFormat> sdfMap = new HashMap<>();
    private static String DEFAULT_DATE_FORMAT = "dd.MM.yyyy";


    public static Date getDateFromString(String date){
        return getDateFromString(date,DEFAULT_DATE_FORMAT);
    }

    /**
     * Lenient by default, so a day of 32 rolls into the next month instead of failing. An
     * unparseable string prints a stack trace and returns null.
     */
    public static Date getDateFromString(String date,String dateFormat){
        Date result;
        try {
            DateFormat df = new SimpleDateFormat(dateFormat);
            result = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * A null date gives "". An invalid pattern makes the constructor throw
     * IllegalArgumentException, and then the date is formatted as yyyy-MM-dd instead.
     */
    public static String getDateAsString(Date date, String pattern){
        String result;
        if(date == null){
            result = "";
        }else{
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                result = sdf.format(date);
            }catch (IllegalArgumentException e){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                result= sdf.format(date);
            }
        }
        return result;
    }

    /**
     * Returns null when the string cannot be parsed; the cached formatter is reused for the same
     * pattern.
     */
    public static Date stringToDate(String str, String pattern){
        SimpleDateFormat sdf;
        if(sdfMap.containsKey(pattern)){
            sdf = sdfMap.get(pattern);
        }else {
            sdf = new SimpleDateFormat(pattern);
            sdfMap.put(pattern, sdf);
        }
        Date date = null;

        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Counts calendar month changes and ignores days, so two dates in the same month give 0 and a
     * negative result means dateTo is earlier; a null on either side gives 0.
     */
    public static Integer getDiffMonths(Date dateFrom, Date dateTo){
        Integer months;
        if(dateFrom!=null && dateTo!=null) {
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(dateFrom);
            Calendar cal2 = new GregorianCalendar();
            cal2.setTime(dateTo);
            months = differenceInMonths(cal1, cal2);
        }else{
            months=0;
        }
        return months;
    }

    private static Integer differenceInMonths(Calendar dateFrom, Calendar dateTo) {
        Integer months;
        if(dateFrom!=null && dateTo!=null) {
            // Month indexes start at 0; from month 0 of one year to month 2 of the next gives
            // (12+2)-0 = 14.
            int m1 = dateFrom.get(Calendar.YEAR) * 12 + dateFrom.get(Calendar.MONTH);
            int m2 = dateTo.get(Calendar.YEAR) * 12 + dateTo.get(Calendar.MONTH);
            return m2 - m1;
        }else {
            months = 0;
        }
        return months;
    }

}
