package com.mt.genx.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * A calendar day, given as a number of days from today (pack date,
 * sell-by date, use-by date).
 */
public class Day implements Cloneable {

    private LocalDate date;

    public Day() {
        this(0);
    }

    public Day(int daysFromToday) {
        date = LocalDate.now().plusDays(daysFromToday);
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError(ex.toString());
        }
    }

    private Date toDate() {
        return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * @param pattern a SimpleDateFormat pattern, e.g. "yyyy-MM-dd"
     * @return this day written in the pattern
     */
    public String getDate(String pattern) {
        return new SimpleDateFormat(pattern, CurrentLocale.getInstance().getLocale()).format(toDate());
    }

    /**
     * @return the number of days from today to this day (negative if it is past)
     */
    public long getDaysBetweenTodayAndAnotherDay() {
        return ChronoUnit.DAYS.between(LocalDate.now(), date);
    }

    /**
     * @return the day of the year of this day, three digits ("001" to "366")
     */
    public String getJulianDayForThisDay() {
        return ScaleAppMath.insertZeros(date.getDayOfYear(), 3);
    }

    /**
     * @return this day in the short date format of the current locale
     */
    public String toString() {
        return DateFormat.getDateInstance(DateFormat.SHORT, CurrentLocale.getInstance().getLocale()).format(toDate());
    }
}
