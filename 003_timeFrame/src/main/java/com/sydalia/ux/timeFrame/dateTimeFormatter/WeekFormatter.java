package com.sydalia.ux.timeFrame.dateTimeFormatter;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * @description - Class for weekly date formatting.
 */
public class WeekFormatter extends DateTimeFormatter {

    /**
     * This method aligns given date to beginning of current week period (Monday).
     *
     * @param date
     * 			The date that needs to get aligned.
     * @return GregorianCalendar
     * 			 The aligned date.
     */
    @Override
    public GregorianCalendar alignToBeginningOfPeriod(GregorianCalendar date) {
        GregorianCalendar resDate = (GregorianCalendar)date.clone();
        // Calendar numbers Sunday as 1 and Monday as 2. Sunday steps back 6 days, Monday stays,
        // and Tuesday to Saturday step back day-2 days (Thursday, 5, moves back 3). This gives a
        // Monday-to-Sunday week whatever the calendar's first-day setting is.
        int day = resDate.get(Calendar.DAY_OF_WEEK);
        if (day == 1) {
            resDate.add(Calendar.DAY_OF_MONTH, -6);
        } else if (day > 2) {
            resDate.add(Calendar.DAY_OF_MONTH, 2 - day);
        }
        resDate.set(Calendar.HOUR_OF_DAY, 0);
        resDate.set(Calendar.MINUTE, 0);
        resDate.set(Calendar.SECOND, 0);
        return resDate;
    }

    /**
     * This method aligns given date to end of current week period (Sunday).
     *
     * @param date
     * 			The date that needs to get aligned.
     * @return GregorianCalendar
     * 			- The aligned date.
     */
    @Override
    public GregorianCalendar alignToEndOfPeriod(GregorianCalendar date) {
        GregorianCalendar resDate = (GregorianCalendar)date.clone();
        int day = resDate.get(Calendar.DAY_OF_WEEK);
        // Moves forward 8 minus day days to reach Sunday, e.g. Monday (2) moves by 6. Sunday is
        // already the end. Milliseconds keep the input's value.
        if (day > 1) {
            resDate.add(Calendar.DAY_OF_MONTH, (7 - day + 1));
        }
        resDate.set(Calendar.HOUR_OF_DAY, 23);
        resDate.set(Calendar.MINUTE, 59);
        resDate.set(Calendar.SECOND, 59);
        return resDate;
    }

    /**
     * This method subtracts one week from the given date.
     *
     * @param date
     * @return GregorianCalendar
     * 			- The date after subtraction.
     */
    @Override
    public GregorianCalendar subtractPeriodOfTime(GregorianCalendar date) {
        GregorianCalendar resDate = (GregorianCalendar)date.clone();
        resDate.add(Calendar.DAY_OF_MONTH, -7);
        return resDate;
    }

    /**
     * Offsets are not aligned for weekly periods.
     *
     * @param offset
     * 			The time offset.
     * @return long
     * 			- Always 0.
     */
    @Override
    public long getAlignedOffset(long offset) {
        // not implemented
        return 0;
    }
}
