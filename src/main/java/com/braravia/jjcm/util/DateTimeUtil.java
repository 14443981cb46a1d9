/*
 * Formats and compares dates and times for display: timestamps become relative phrases such as
 * minutes or days ago, stored date and time strings become display forms, and day numbers 1 to 7
 * (Monday to Sunday) convert to and from names. getOpenOrClose ties the day and time helpers
 * together. It maps today's abbreviated day name to a number with invertDay, checks it against an
 * Operating day range, then compares the current time with the opening hours through formatTime
 * and openCloseNow. The date-parsing helpers return an empty string or null instead of throwing
 * when input does not parse.
 */
package com.braravia.jjcm.util;

import android.content.Context;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.Operating;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date Time Utility
 */
public class DateTimeUtil {

    /**
     * Returns db date format.
     */
    public static String getTodayDateStr() {
        // Formats now in the device's default time zone, whereas getDateObjForDateTimeStr reads
        // the same pattern as GMT. A string made here and parsed there is therefore shifted by the
        // zone offset.
        Date date = new Date();
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatDate.format(date);
    }

    /**
     * Returns java.util.Date instance from date-time str.
     *
     * @param str in yyyy-MM-dd HH:mm:ss
     */
    public static java.util.Date getDateObjForDateTimeStr(String str) {
        // Returns null when str does not match the pattern, so callers must handle null;
        // getFriendlyTimeDifference accepts that null and returns an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Here set the pattern as UTC
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date;
        try {
            date = sdf.parse(str);
            System.out.println("date : " + sdf.format(date));
        } catch (ParseException ex) {
            return null;

        }
        return date;
    }

    public static String getFriendlyTimeDifference(Context context, Date last, long now) {

        if (last == null) return "";

        // now is in seconds, as getCurrentTimeStamp returns it, and last is converted from
        // milliseconds so both sides match. A month counts as four weeks (28 days) and a year as
        // twelve of those (336 days). For example, 90,000 s gives 1,500 minutes, 25 hours and 1
        // day, so the result is 1 followed by the singular day string.
        long seconds = now - (last.getTime() / 1000l);
        long minutes = seconds / 60l;
        long hours = minutes / 60l;
        long days = hours / 24l;
        long weeks = days / 7l;
        long months = weeks / 4l;
        long years = months / 12l;


        // A zero or negative difference, such as a date in the future, ends here.
        if (seconds < 1l) {
            return context.getString(R.string.app_lesssec_ago);
        } else if (minutes < 1l) {
            return (seconds != 1l) ? seconds + context.getString(R.string.app_secs_ago) : seconds + context.getString(R.string.app_sec_ago);
        } else if (hours < 1l) {
            return (minutes != 1l) ? minutes + context.getString(R.string.app_mins_ago) : minutes + context.getString(R.string.app_min_ago);
        } else if (days < 1l) {
            return (hours != 1l) ? hours + context.getString(R.string.app_hrs_ago) : hours + context.getString(R.string.app_hr_ago);
        } else if (weeks < 1l) {
            return (days != 1l) ? days + context.getString(R.string.app_days_ago) : days + context.getString(R.string.app_day_ago);
        } else if (months < 1l) {
            return (weeks != 1l) ? weeks + context.getString(R.string.app_weeks_ago) : weeks + context.getString(R.string.app_week_ago);
        } else if (years < 1l) {
            return (months != 1l) ? months + context.getString(R.string.app_months_ago) : months + context.getString(R.string.app_month_ago);
        } else {
            return (years != 1l) ? years + context.getString(R.string.app_years_ago) : years + context.getString(R.string.app_year_ago);
        }
    }

    /**
     * Reports only the largest non-zero unit. For example, 3,700,000 ms is 1 hour, 1 minute and 40
     * seconds, so the result is "1 hours ago". A difference under one second, or an end before the
     * start, returns an empty string.
     */
    public static String getDateTimeDifferenceStr(Date startDate, Date endDate) {
        // Determine how long ago comment was posted
        long diff = endDate.getTime() - startDate.getTime();
        long diffDays = diff / (24 * 60 * 60 * 1000);
        long diffHours = diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        long diffMinutes = diff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000);
        long diffSeconds = diff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) % (60 * 1000) / 1000;

        String timeStr = "";
        if (diffDays > 0) {
            timeStr = String.format("%d days ago", diffDays);
        } else if (diffHours > 0) {
            timeStr = String.format("%d hours ago", diffHours);
        } else if (diffMinutes > 0) {
            timeStr = String.format("%d minutes ago", diffMinutes);
        } else if (diffSeconds > 0) {
            timeStr = String.format("%d seconds ago", diffSeconds);
        }
        return timeStr;
    }

    /**
     * Parses a yyyy-MM-dd string and reformats it with the display_date_format3 resource pattern;
     * on a parse failure it returns an empty string.
     */
    public static String getDisplayDateFormat3(Context context, String rangeEdge) {
        SimpleDateFormat editSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat html5Sdf = new SimpleDateFormat(context.getResources().getString(R.string.display_date_format3), Locale.getDefault());

        String rangeEdgeHTML = "";
        try {
            rangeEdgeHTML = html5Sdf.format(editSdf.parse(rangeEdge));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return rangeEdgeHTML;
    }

    public static long getCurrentTimeStamp() {
        // Unix time in whole seconds, the unit getFriendlyTimeDifference expects for now.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Maps 1 to Monday through 7 to Sunday using localized strings; any other number comes back as
     * its digits, so 0 gives "0".
     */
    public static String changeDay(Context context, int day) {
        String dayName = "";
        switch (day) {
            case 1:
                dayName = context.getString(R.string.operating_mon);
                break;
            case 2:
                dayName = context.getString(R.string.operating_tue);
                break;
            case 3:
                dayName = context.getString(R.string.operating_wed);
                break;
            case 4:
                dayName = context.getString(R.string.operating_thurs);
                break;
            case 5:
                dayName = context.getString(R.string.operating_fri);
                break;
            case 6:
                dayName = context.getString(R.string.operating_sat);
                break;
            case 7:
                dayName = context.getString(R.string.operating_sun);
                break;
            default:
                dayName = String.valueOf(day);
        }
        return dayName;
    }

    /**
     * Inverse of changeDay, accepting the English three-letter abbreviations or the second set
     * listed. Any other text, including a differently cased name, yields 0.
     */
    public static int invertDay(Context context, String day) {
        int dayNumber = 0;
        switch (day) {
            case "Mon":
            case "Isn":
                dayNumber = 1;
                break;
            case "Tue":
            case "Sel":
                dayNumber = 2;
                break;
            case "Wed":
            case "Rab":
                dayNumber = 3;
                break;
            case "Thu":
            case "Kha":
                dayNumber = 4;
                break;
            case "Fri":
            case "Jum":
                dayNumber = 5;
                break;
            case "Sat":
            case "Sab":
                dayNumber = 6;
                break;
            case "Sun":
            case "Ahd":
                dayNumber = 7;
                break;
        }
        return dayNumber;
    }

    /**
     * Converts a 24-hour "HHmm" string to 12-hour form. For example, "1730" becomes "05:30 PM" in
     * an English locale, as KK runs from 00 to 11. Null, empty or unparseable input gives an empty
     * string.
     */
    public static String changeTime(String data) {
        String tempStr = "";
        if(data != null && data.length() > 0) {
            SimpleDateFormat sdf_default = new SimpleDateFormat("HHmm");
            SimpleDateFormat sdf_format = new SimpleDateFormat("KK:mm aa");
            Date date;
            try {
                date = sdf_default.parse(data);
                tempStr = sdf_format.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return tempStr;
    }

    /**
     * Today's name comes from "EEE" in the device locale, so it matches invertDay only when that
     * locale produces one of the listed abbreviations. Otherwise day is 0, which falls outside any
     * range starting at 1. Equal opening and closing times count as open all day.
     */
    public static Boolean getOpenOrClose(Context context, Operating operating) {
        Date date = new Date();
        SimpleDateFormat sdf_default  = new SimpleDateFormat("EEE");
        int day = DateTimeUtil.invertDay(context, sdf_default.format(date));
        if (day >= operating.getOpeningDayStart() && day <= operating.getOpeningDayEnd() && operating.getOpeningTimeEnd() != null && operating.getOpeningTimeStart() != null) {
            if (operating.getOpeningTimeStart().equals(operating.getOpeningTimeEnd()))
                return true;
            if(openCloseNow(operating, date).equals("Open"))
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Compares "HH:mm" strings lexicographically, which matches time order because both are
     * zero-padded to a fixed width, and both bounds are inclusive. A closing time earlier than the
     * opening time is read as an overnight span. With open 22:00 and close 02:00, 23:00 is open
     * through the inner else branch, 01:00 through the outer one, and 12:00 is closed.
     */
    private static String openCloseNow(Operating operating, Date date) {
        String currentTime = new SimpleDateFormat("HH:mm").format(date);
        String open = formatTime(operating.getOpeningTimeStart());
        String close = formatTime(operating.getOpeningTimeEnd());

        if (open.compareTo(currentTime) <= 0) {
            if (close.compareTo(currentTime) >= 0 && open.compareTo(close) <= 0) {
                return "Open";
            } else {
                if (close.compareTo(open) < 0 && close.compareTo(currentTime) <= 0)
                    return "Open";
                else
                    return "Closed";
            }
        } else {
            if (open.compareTo(currentTime) > 0 && close.compareTo(currentTime) >= 0 && open.compareTo(close) >= 0)
                return "Open";
            else
                return "Closed";
        }
    }

    /**
     * Splits value into two-character chunks and joins the first two with a colon, so "0930"
     * becomes "09:30" and anything past the fourth character is dropped. Input needs at least
     * three characters, or chunks.get(1) throws IndexOutOfBoundsException.
     */
    public static String formatTime(String value){
        List<String> chunks = new ArrayList<>();
        int index = 0;
        while (index < value.length()) {
            chunks.add(value.substring(index, Math.min(index + 2, value.length())));
            index += 2;
        }
        return chunks.get(0) + ":" + chunks.get(1);
    }

    /**
     * Returns 30 for 0 to 30, -1 for 31 to 59, and 0 for anything else, including negatives.
     */
    public static int nearestMinute(int i) {
        if (0 <= i && i <= 30) {
            return 30;
        } else if (30 <= i && i < 59 || i == 59) {
            return -1;
        } else {
            return 0;
        }
    }
}
