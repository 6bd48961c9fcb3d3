package com.sydalia.ux.timeFrame.dateTimeFormatter;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * @description - A date formatter based on time slices of a fixed number of minutes. Dates are
 *            aligned to the beginning or to the end of the slice in which they are located, and
 *            offsets are rounded to the nearest slice boundary.
 */
public class TimeSliceFormatter extends DateTimeFormatter {
    private int m_timeSliceMinutes = 15;

    /**
     * Seconds are truncated to whole minutes, e.g. 900 gives 15 and 90 gives 1. Slices are laid
     * out from minute 0 of each hour, so 60 divided by this value is the number of slices per
     * hour.
     */
    public TimeSliceFormatter(int sliceSeconds) {
		m_timeSliceMinutes = sliceSeconds / 60;
    }

    /**
     * This method aligns given date to beginning of current minutes time slot.
     *
     * @param date
     * 			the date that needs to get aligned.
     * @return GregorianCalendar
     * 			- The aligned date.
     */
    @Override
    public GregorianCalendar alignToBeginningOfPeriod(GregorianCalendar date) {
        return alignToBeginningMinutes(date);
    }

    /**
     * This method aligns given date to end of current minutes time slot.
     *
     * @param date
     * 			the date that needs to get aligned.
     * @return GregorianCalendar
     * 			- The aligned date.
     */
    @Override
    public GregorianCalendar alignToEndOfPeriod(GregorianCalendar date) {
        return alignToEndMinutes(date);
    }

    /**
     * This method subtract from the given date a period of time, which is the
     * duration of the time slot in minutes.
     *
     * @param date
     * @return GregorianCalendar
     * 			- The date after subtraction.
     */
    @Override
    public GregorianCalendar subtractPeriodOfTime(GregorianCalendar date) {
        GregorianCalendar resDate = (GregorianCalendar)date.clone();
        resDate.add(Calendar.MINUTE, -m_timeSliceMinutes);
        return resDate;
    }

    private GregorianCalendar alignToEndMinutes(GregorianCalendar date) {
        GregorianCalendar resDate = (GregorianCalendar)date.clone();
        // With 15-minute slices there are 4 slices per hour. Minute 37 falls in the 30 to 44 slice
        // and becomes 44, with seconds forced to 59. Hour and milliseconds keep the input's
        // values.
        int levelsNum = 60 / m_timeSliceMinutes;
        int minutes = resDate.get(Calendar.MINUTE);

        // move to the last minute of the slice containing the current minute
        for (int i = 0; i < levelsNum; i++) {
            if (minutes >= (m_timeSliceMinutes * i) && minutes < (m_timeSliceMinutes * (i + 1))) {
                minutes = (m_timeSliceMinutes * (i + 1)) - 1;
                break;
            }
        }
        resDate.set(Calendar.SECOND, 59);
        resDate.set(Calendar.MINUTE, minutes);
        return resDate;
    }

    private GregorianCalendar alignToBeginningMinutes(GregorianCalendar date) {
        GregorianCalendar resDate = (GregorianCalendar)date.clone();
        int levelsNum = 60 / m_timeSliceMinutes;
        int minutes = resDate.get(Calendar.MINUTE);

        // Minutes below the first boundary go to 0. The loop uses a strict lower bound, so a
        // minute already on a boundary (e.g. 30) matches nothing and is kept as is. Minute 37 with
        // 15-minute slices becomes 30.
        if (minutes >= m_timeSliceMinutes) {
            for (int i = 1; i < levelsNum; i++) {
                if (minutes > (m_timeSliceMinutes * i) && minutes < (m_timeSliceMinutes * (i + 1))) {
                    minutes = m_timeSliceMinutes * i;
                    break;
                }
            }
        } else {
            minutes = 0;
        }

        resDate.set(Calendar.SECOND, 0);
        resDate.set(Calendar.MINUTE, minutes);
        return resDate;
    }

    /**
     * This method rounds the given offset to the nearest time slice boundary
     * of this TimeSliceFormatter.
     *
     * @param offset
     * 			The time offset in milliseconds that needs to be rounded.
     * @return long the offset in milliseconds rounded to a whole number of time slices.
     */
    @Override
    public long getAlignedOffset(long offset) {
        // The offset is first truncated toward zero to whole minutes, so parts below a minute are
        // dropped before any rounding.
        long offsetInSeconds = offset / 1000;
        long offsetInMinutes = offsetInSeconds / 60;
        double offsetInMinutesD = offsetInMinutes;
        double timeSliceMinutesD = m_timeSliceMinutes;

        long slices = offsetInMinutes / m_timeSliceMinutes;

        // Java's remainder takes the sign of the offset. Positive offsets round up past half a
        // slice, and negative ones round down past minus half a slice. Exactly half stays
        // truncated toward zero. With 15-minute slices, 8 min gives 1 slice (900000 ms), 7 min
        // gives 0 and -8 min gives -1.
        if ((offsetInMinutes % m_timeSliceMinutes) != 0) {
            if ((offsetInMinutes % m_timeSliceMinutes) > (timeSliceMinutesD / 2)) {
                slices = (long) Math.ceil(offsetInMinutesD / timeSliceMinutesD);
            } else if ((offsetInMinutes % m_timeSliceMinutes) < (-timeSliceMinutesD / 2)) {
                slices = (long) Math.floor(offsetInMinutesD / timeSliceMinutesD);
            }
        }
        return (slices * m_timeSliceMinutes * 60 * 1000);
    }
}
