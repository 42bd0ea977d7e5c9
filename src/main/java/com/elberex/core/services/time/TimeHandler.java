package com.elberex.core.services.time;

/**
 * Current time and date texts. Times are Unix seconds, as the server sends and expects them.
 */
public interface TimeHandler {

    /**
     * Now, in seconds.
     */
    long getTime();

    String getFormattedDate(long seconds);

    default String getFormattedDate(int seconds) {
        return getFormattedDate((long) seconds);
    }

    String getFormattedTime(long seconds);

    default String getFormattedTime(int seconds) {
        return getFormattedTime((long) seconds);
    }

    /**
     * Today, yesterday, or the day and month of the given seconds; by default the formatted date.
     */
    default String getRelativeDateWithoutDay(long seconds) {
        return getFormattedDate(seconds);
    }
}
