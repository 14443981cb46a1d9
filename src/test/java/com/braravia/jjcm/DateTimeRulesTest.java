package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;

import com.braravia.jjcm.util.DateTimeUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/** The open/closed rule reads today's short day name in the app's locale: every day of a week, in English and in Malay. */
public class DateTimeRulesTest {

    @Test
    public void dayNamesOfBothLanguagesGiveTheDayNumber() {
        Calendar day = new GregorianCalendar(2024, Calendar.SEPTEMBER, 2); // a Monday
        for (int number = 1; number <= 7; number++, day.add(Calendar.DATE, 1))
            for (Locale language : new Locale[]{Locale.ENGLISH, new Locale("ms")})
                assertEquals(language + " " + day.getTime(), number,
                        DateTimeUtil.invertDay(null, new SimpleDateFormat("EEE", language).format(day.getTime())));
    }

    /** The advanced filter's earliest time today: the minute rounded up to the half hour (-1 = the next hour's :00). */
    @Test
    public void nearestMinuteRoundsUpToTheHalfHour() {
        assertEquals("on the hour: the half hour after", 30, DateTimeUtil.nearestMinute(0));
        assertEquals(30, DateTimeUtil.nearestMinute(1));
        assertEquals("on the half hour stays", 30, DateTimeUtil.nearestMinute(30));
        assertEquals(-1, DateTimeUtil.nearestMinute(31));
        assertEquals(-1, DateTimeUtil.nearestMinute(59));
    }
}
