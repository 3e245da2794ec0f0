/*
 * Converts between Date values, epoch milliseconds and text using fixed patterns. Each method
 * builds its own SimpleDateFormat with an English locale. No formatter instance is shared between
 * calls or threads, and digits and month names don't vary with the device locale.
 */
package android.infititeks.com.linkmonster.helpers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFunctions {

    static final String MainDateFormat = "dd/MM/yyyy";
    static final String ServerDateFormat = "yyyy-MM-dd";
    static final String SaveDateFormat = "yyyyMMdd_HH_mm_ss";

    public static String getDateAsString(Date d) {
        String s;
        if (d == null) {
            s = "";
        } else {
            Locale local = new Locale("en");
            SimpleDateFormat df = new SimpleDateFormat(MainDateFormat, local);
            s = df.format(d);
        }
        return s;
    }

    public static String getLongTimeAsStringDate(long ld) {
        String s;
        // Zero is treated as no date and yields an empty string. Any other value is formatted in
        // the default time zone: a time of 14:05:09 gives the eight-digit year-month-day part
        // followed by "_14_05_09".
        if (ld == 0) {
            s = "";
        } else {
            Date d = new Date(ld);
            Locale local = new Locale("en");
            SimpleDateFormat df = new SimpleDateFormat(SaveDateFormat, local);
            s = df.format(d);
        }
        return s;
    }

    public static Date convertStringToDate(String dateString) {
        Date date;
        String dateFormat = "dd/MM/yyyy HH:mm:ss";
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);

        try {
            // The text must carry the time as well as the date, so a date alone fails to parse.
            // The ParseException is printed and null is returned, and callers must check for that.
            date = dateFormatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    public static String convertDateToString(Date date, boolean onlyDate) {
        String dateFormat = "dd/MM/yyyy HH:mm:ss";
        // true drops the time part and keeps only day, month and year.
        if (onlyDate) {
            dateFormat = "dd/MM/yyyy";
        }
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        return dateFormatter.format(date);
    }

    public static String getDateTime() {
        // zzz appends the short name of the device's default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd - HH:mm:ss zzz", Locale.US);
        Date date = new Date();
        return dateFormat.format(date);
    }
}
