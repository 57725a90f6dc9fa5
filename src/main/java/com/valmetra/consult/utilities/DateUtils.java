/*
 * Formats, parses and compares dates for display and scheduling, using SimpleDateFormat and
 * Calendar in the device's default zone and locale. The public pattern constants are passed to
 * getDateString and getDate, which several helpers such as localToUTC, getMessageDate and
 * isDateAfter build on. Zone conversions shift epoch millis by an offset from getTimeZoneOffset.
 * Relative labels come from dateDifference and isSameYear. Each call creates its own formatter or
 * Calendar, and the static arrays are only read, so calls share no changing state.
 */
package com.valmetra.consult.utilities;

import android.text.format.Time;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DateUtils {

    /**
     * Pattern strings for getDateString and getDate; month and weekday names in them follow the
     * default locale because those helpers build formatters with Locale.getDefault().
     */
    public static final String LONG_DATE = "MMMM dd, yyyy";
    public static final String SHORT_DATE = "MM/dd/yyyy";
    public static final String GENERAL_DATE_SHORT_TIME = "MM/dd/yyyy hh:mm a";
    public static final String GENERAL_DATE_LONG_TIME = "MM/dd/yyyy hh:mm:ss a";
    public static final String FULL_DATE_SHORT_TIME = "MMMM dd, yyyy hh:mm a";
    public static final String FULL_DATE_LONG_TIME = "MMMM dd, yyyy hh:mm:ss a";
    public static final String YEAR_MONTH = "MMMM, yyyy";
    public static final String YEAR = "yyyy";
    public static final String UNIVERSAL_FULL_DATE_TIME = "EEEE, MMMM d, yyyy hh:mm:ss a";
    public static final String ROUND_TRIP = "yyyy-MM-dd HH:mm:ss";
    public static final String LONG_MONTH_DAY = "MMMM dd";

    public static final String LONG_TIME = "hh:mm:ss a";
    public static final String SHORT_TIME = "hh:mm a";
    public static final String SHORT_MONTH_DAY = "MMM dd";
    public static final String RFC1123 = "EEE, ddd MMM yyyy HH:mm:ss";
    public static final String FORMAT_MMM_DD_HH_MM_AA = "MMM dd, hh:mm a";
    public static final String FORMAT_MMM_DD_YYYY_HH_MM_AA = "MMM dd, yyyy hh:mm a";
    public static final String FORMAT_EEEE_MMM_DD_YYYY = "EEEE, MMM dd, yyyy";
    public static final String FORMAT_MMM_DD_YYYY = "MMM dd, yyyy";
    public static final String FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyyMMdd_HHmmss";
    public static final String LONG_TIME_24Hrs = "HH:mm:ss";
    public static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    public static final String FORMAT_WEEK_DAY = "EEEE";


    private static final String TAG = DateUtils.class.getSimpleName();
    /**
     * Accepts 24-hour times as H:mm or HH:mm, hours 0 to 23 (one digit or zero-padded) and minutes
     * 00 to 59; "7:05" and "23:59" match, "24:00" does not.
     */
    private static final Pattern TimePattern = Pattern.compile("^([0-9]|0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]$");
    /**
     * Shared UTC zone used as the source zone in toLocalTime and the target zone in toUTC.
     */
    public static final TimeZone utcTZ = TimeZone.getTimeZone("UTC");
    /**
     * Index 0 is Sunday, so with the minus one in getWeekDay and getWeekDayBig these arrays line
     * up with Calendar.DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday).
     */
    private static String[] weekDay = {"S", "M", "T", "W", "Th", "F", "Sa"};
    private static String[] weekDayBig = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    /**
     * Indexed from 0 like Calendar.MONTH; monthValue maps the same index to the 1-based month
     * number, e.g. index 0 gives "Jan" and 1.
     */
    private static String[] month = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private static int monthValue[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    public static String getDateString(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * Returns null instead of throwing when the text does not match, so callers must check the
     * result; parse(String) may stop before the end of the text, so trailing characters after a
     * match are ignored.
     */
    public static Date getDate(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date dt = null;
        try {
            dt = sdf.parse(date);
        } catch (ParseException e) {
            Log.e(TAG, "Exception in convert String to date.", e);
        }
        return dt;
    }

    public static String getWeekDay(int weekDayValue) {
        // Expects 1 to 7 as in Calendar.DAY_OF_WEEK; 0 or 8 throws ArrayIndexOutOfBoundsException.
        return weekDay[weekDayValue - 1];
    }

    public static String getWeekDayBig(int weekDayValue) {
        return weekDayBig[weekDayValue - 1];
    }

    public static String getMonthName(int monthValue) {
        // Expects a 0-based month as returned by Calendar.MONTH, 0 to 11; passing 1 gives "Feb",
        // not "Jan".
        return month[monthValue];
    }

    public static int getMonthValue(int monthValue) {
        // Turns a 0-based Calendar.MONTH value into the 1-based month number, e.g. 11 becomes 12.
        return DateUtils.monthValue[monthValue];
    }

    public static String getSystemTimeZone() {
        try {
            // A Calendar from getInstance carries the device's default zone, so this ID is that
            // zone's; the empty string comes back only if the lookup throws.
            TimeZone tz = Calendar.getInstance().getTimeZone();
            return tz.getID();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }


    /**
     * Expects ROUND_TRIP text; if it does not parse, getDate returns null, the getTime call below
     * throws, the exception is caught and the method returns 0.
     */
    public static long localToUTC(String date) {
        long utcEpoch = 0;
        try {
            Date currentDate = getDate(date, ROUND_TRIP);
            Date date1 = new Date(currentDate.getTime());
            utcEpoch = getUTCTimeFromLocalDate(date1, ROUND_TRIP, String.valueOf(TimeZone.getDefault()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utcEpoch;
    }

    /**
     * Same flow as localToUTC for yyyy-MM-dd text, so the result is the millis of midnight at the
     * start of that day in the default zone; bad input gives 0.
     */
    public static long localToUTCForSlot(String date) {
        long utcEpoch = 0;
        try {
            Date currentDate = getDate(date, FORMAT_YYYY_MM_DD);
            Date date1 = new Date(currentDate.getTime());
            utcEpoch = getUTCTimeFromLocalDate(date1, FORMAT_YYYY_MM_DD, String.valueOf(TimeZone.getDefault()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utcEpoch;
    }

    /**
     * Formats the date with the pattern and parses the text back with the same formatter, which
     * runs in the default zone; setting the calendar's zone does not change calendar.getTime(), so
     * the result is the input cut to the pattern's precision, e.g. ROUND_TRIP drops milliseconds
     * and yyyy-MM-dd yields local midnight.
     */
    public static long getUTCTimeFromLocalDate(Date date, String dateFormat, String localTimeZoneId) {
        TimeZone timeZone = TimeZone.getTimeZone(localTimeZoneId);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.setTimeZone(timeZone);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        String utcDate = simpleDateFormat.format(calendar.getTime());
        Date utcDate1 = null;
        try {
            utcDate1 = simpleDateFormat.parse(utcDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return utcDate1.getTime();
    }

    /**
     * Works out toTz's offset minus fromTz's offset at the given instant through sign cases; e.g.
     * UTC to a +2h zone: toOffset becomes -7,200,000, the sum is -7,200,000 and negating gives
     * +7,200,000; a -5h zone to UTC takes the else branch, giving 0 + 18,000,000.
     */
    private static long getTimeZoneOffset(long time, TimeZone fromTz, TimeZone toTz) {
        int fromOffset = fromTz.getOffset(time);
        int toOffset = toTz.getOffset(time);
        int result;

        if (fromOffset >= 0) {
            if (toOffset > 0) {
                toOffset = toOffset * -1;
            } else {
                toOffset = Math.abs(toOffset);
            }

            result = fromOffset + toOffset;
            result = result * -1;
        } else {
            if (toOffset <= 0) {
                toOffset = Math.abs(toOffset) * -1;
            }
            fromOffset = Math.abs(fromOffset);
            result = toOffset + fromOffset;
        }

        return result;
    }

    /**
     * Shifts UTC-based millis by the target zone's offset, so formatting the result as UTC shows
     * the wall-clock time in toTz.
     */
    public static long toLocalTime(long time, TimeZone toTz) {
        return convertTime(time, utcTZ, toTz);
    }

    public static long toUTC(long time, TimeZone fromTz) {
        return convertTime(time, fromTz, utcTZ);
    }

    /**
     * The offset is read at the input instant, so near a daylight-saving change the shift follows
     * the rule in force at the original time.
     */
    public static long convertTime(long time, TimeZone fromTz, TimeZone toTz) {
        long offset = getTimeZoneOffset(time, fromTz, toTz);
        return time + offset;
    }

    public static Date millisecondsToDate(long milliseconds) {
        Date date = new Date();
        date.setTime(milliseconds);
        return date;
    }

    /**
     * Cuts both instants to whole seconds before subtracting, so the result is d1 minus d2 in ms
     * with sub-second parts dropped; e.g. 12,345 and 2,999 give 12,000 - 2,000 = 10,000. A null
     * date throws inside the try and the method returns 0.
     */
    public static long dateDifference(Date d1, Date d2) {
        long diff = 0;
        try {
            long sec1 = d1.getTime() / 1000 * 1000;
            long sec2 = d2.getTime() / 1000;
            diff = (sec1 - sec2 * 1000);

        } catch (Exception e) {
            Log.e(TAG, "Exception in dateDifference(Date,Date)", e);
        }
        return diff;
    }

    /**
     * Compares era, year and day of year in the default zone, so instants minutes apart on either
     * side of local midnight are different days; a null argument throws IllegalArgumentException.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, Calendar.getInstance().getTime());
    }

    //Check if provide date is yesterday date
    public static boolean isYesterday(Date date) {
        Calendar cal = Calendar.getInstance();
        // Subtracting a calendar day rolls across month and year boundaries, so the first of a
        // month is compared with the last day of the previous month.
        cal.add(Calendar.DATE, -1);
        return isSameDay(date, cal.getTime());
    }

    public static boolean isSameYear(Date date1) {
        // Compares against the current time; a null date throws IllegalArgumentException through
        // the two-date overload.
        return isSameYear(date1, Calendar.getInstance().getTime());
    }

    public static boolean isSameYear(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameYear(cal1, cal2);
    }

    public static boolean isSameYear(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
    }



    /**
     * Builds a label from the gap to now: under 60,000 ms "Just now", under 3,600,000 ms whole
     * minutes, under 86,400,000 ms whole hours, otherwise month and day, plus the year only for
     * other years. A future date gives a negative gap and so "Just now"; null gives "". E.g. a gap
     * of 150,000 ms is "2 mins ago".
     */
    public static String getMessageDate(Date date) {
        String result = "";
        if (date != null) {
            long milliSeconds = dateDifference(new Date(), date);

            if (milliSeconds < 60000) {
                result = "Just now";
            } else if (milliSeconds < 3600000) {
                result = milliSeconds / 60000 + " mins ago";
            } else if (milliSeconds < 86400000) {
                long hour = milliSeconds / 3600000;
                if (hour == 1) {
                    result = hour + " hour ago";
                } else {
                    result = hour + " hours ago";
                }
            } else {
                if (isSameYear(date)) {
                    // Removes every period from the formatted text, such as one a locale may place
                    // after an abbreviated month name.
                    result = getDateString(date, SHORT_MONTH_DAY).replaceAll("\\.", "");
                } else {
                    result = getDateString(date, FORMAT_MMM_DD_YYYY).replaceAll("\\.", "");
                }
            }
        }
        return result;
    }

    /**
     * Returns the same instant at the given second with milliseconds cleared; null passes through
     * unchanged. Calendar is lenient by default, so 75 seconds rolls into the next minute at
     * second 15.
     */
    public static Date setSeconds(Date date, int seconds) {
        try {
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.SECOND, seconds);
                calendar.set(Calendar.MILLISECOND, 0);
                date = calendar.getTime();
                return date;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Adds the default zone's offset at that instant and converts back through Time;
     * toMillis(true) ignores the daylight flag on the way back. Any exception gives 0.
     */
    public static long utcToLocal(long time) {
        try {
            Time time1 = new Time();
            int offset = TimeZone.getDefault().getOffset(time);
            time1.set(time + offset);
            return time1.toMillis(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Input must be MMM dd, yyyy text in the default locale; each calendar is reset to midnight so
     * only the day is compared, and any other day is returned exactly as passed in.
     */
    public static String formatToYesterdayOrToday(String date) {
        Date dateTime = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_MMM_DD_YYYY);
        try {
            dateTime = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(dateTime);
        calendar1.set(Calendar.HOUR, 0);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR, 0);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        Calendar yesterday = Calendar.getInstance();
        yesterday.set(Calendar.HOUR, 0);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        yesterday.set(Calendar.MILLISECOND, 0);
        // Stepping back one day after zeroing keeps yesterday at midnight, so compareTo, which
        // compares millis, can match calendar1 exactly.
        yesterday.add(Calendar.DATE, -1);
        /*return date as today, if it is equal*/

        if (calendar1.compareTo(today) == 0) {
            return "Today";
        } else if (calendar1.compareTo(yesterday) == 0) {
            return "Yesterday";
        } else {
            return date;
        }
    }

    /**
     * True only when the given epoch millis are strictly earlier than now; an equal instant counts
     * as not before.
     */
    public static boolean isBefore(long otherCalendar) {
        Calendar today = Calendar.getInstance();
        Calendar other = Calendar.getInstance(Locale.getDefault());
        other.setTimeInMillis(otherCalendar);
        return other.getTime().before(today.getTime());
    }

    /**
     * Same strict comparison, against a supplied reference time instead of now.
     */
    public static boolean isBeforeWithInput(long todayCalendar, long otherCalendar) {
        Calendar today = Calendar.getInstance(Locale.getDefault());
        today.setTimeInMillis(todayCalendar);
        Calendar other = Calendar.getInstance(Locale.getDefault());
        other.setTimeInMillis(otherCalendar);
        return other.getTime().before(today.getTime());
    }

    /*
     * return true if dateToCompare (yyyy-MM-dd) is after the current date*/
    public static boolean isDateAfter(String dateToCompare) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT_YYYY_MM_DD);
            // Formatting now with ROUND_TRIP and parsing with yyyy-MM-dd keeps only the leading
            // date, because parse ignores the trailing time; dt1 is today's local midnight.
            String currentDate = getDateString(new Date(), ROUND_TRIP);
            Date dt1 = format.parse(currentDate);
            Date dt2 = format.parse(dateToCompare);

            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            c1.setTime(dt1);
            c2.setTime(dt2);

            // True only for a later calendar day; today, an earlier day (which also logs an error
            // line) or unparseable text all end in false.
            if (c2.after(c1)) {
                return true;
            }

            if (c2.before(c1)) {
                Log.e(TAG, "isDateAfter: Date1 is before Date2");
            }

            if (c2.equals(c1)) {
                return false;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * True only when the yyyy-MM-dd text names today in the default zone; other days and parse
     * failures give false.
     */
    public static boolean isDateEqual(String dateToCompare) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT_YYYY_MM_DD);
            String currentDate = getDateString(new Date(), FORMAT_YYYY_MM_DD);
            Date dt1 = format.parse(currentDate);
            Date dt2 = format.parse(dateToCompare);

            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            c1.setTime(dt1);
            c2.setTime(dt2);
            if (c2.equals(c1)) {
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Inclusive at both ends, so a date equal to start or end is inside; any null gives false, and
     * if start is after end only a date equal to a bound matches.
     */
    public static boolean between(Date date, Date start, Date end) {
        if (date == null || start == null || end == null) {
            return false;
        } else if (date.after(start) && date.before(end)) {
            return true;
        } else if (date.equals(start)) {
            return true;
        } else if (date.equals(end)) {
            return true;
        }
        return false;
    }

    // Returns the number of whole hours elapsed since the given time in milliseconds
    public static long differenceBetweenTwo(long timeMillis) {
        long elapsedHours = 0;
        try {
            // Integer division truncates, e.g. 5,399,000 ms (1 h 29 min 59 s) gives 1; a time in
            // the future gives zero or a negative count.
            long difference = System.currentTimeMillis() - timeMillis;
            elapsedHours = difference / 1000 / 60 / 60;
            long elapsedDays = elapsedHours / 24;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return elapsedHours;
    }

    /**
     * Returns a new Calendar on day 1 of the same month, keeping the input's time of day.
     */
    public static Calendar getFirstDay(Date date) throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    /**
     * Counts whole years: the year difference drops by one while this year's birthday is still
     * ahead, e.g. born on the 20th of the current month when today is the 10th. MONTH is 0-based
     * on both sides, so the comparison holds.
     */
    public static int getAge(Date dobDate) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.setTime(dobDate);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
