/*
 * Measures the time from a fixed start date to now and stores it as days, hours, minutes and
 * seconds in static fields that the getters read. The fields are shared by the whole process, so
 * each getter returns what the latest DateDiff call stored, or zero before any call.
 */
package com.braravia.jjcm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentTimeUtil {
    /**
     * Results of the last DateDiff call, overwritten each time it runs.
     */
    public static long CommentsDays, CommentsHours, CommentsMinutes, CommentsSeconds;

    /**
     * A static void method, not a constructor, despite sharing the class name; it must be called
     * explicitly to fill the fields. It measures from the hard-coded start date to the current
     * time.
     */
    public static void CommentTimeUtil() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy hh:mm:ss");
        Date date = new Date();
        new DateTimeUtil();
        dateFormat.format(date);
        // In the future, you need to match the Date format. Otherwise it will give you the error inside the catch when you try to Parse
        try {
            Date startDate = dateFormat.parse("15/11/2015 16:30:10");
            DateDiff(startDate, date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits the millisecond difference by repeated division and remainder. For example,
     * 90,061,000 ms gives 1 day with 3,661,000 left, then 1 hour, 1 minute and 1 second. An end
     * date before the start makes each part zero or negative, since Java division truncates toward
     * zero.
     */
    public static void DateDiff(Date startDate, Date endDate) {
        long different = endDate.getTime() - startDate.getTime();
        System.out.println("##startDate : " + startDate);
        System.out.println("##endDate : " + endDate);
        System.out.println("##different : " + different);
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;
        System.out.printf(
                "##%d days, %d hours, %d minutes, %d seconds%n",
                elapsedDays,
                elapsedHours, elapsedMinutes, elapsedSeconds);
        CommentsDays = elapsedDays;
        CommentsHours = elapsedHours;
        CommentsMinutes = elapsedMinutes;
        CommentsSeconds = elapsedSeconds;
    }
    public static long getCommentDays() {
        return CommentsDays;
    }
    public static long getCommentHours() {
        return CommentsHours;
    }
    public static long getCommentMinutes() {
        return CommentsMinutes;
    }
    public static long getCommentSeconds() {
        return CommentsSeconds;
    }
}
