package com.elberex.data;

/**
 * A reminder period: fires seconds after the event it is registered for, showing message (none for
 * the silent background checks). Kept in Java so the message reads as given: callers that show it
 * take it as a plain String.
 */
public class Reminder {

    private final long seconds;
    private final String message;

    public Reminder(long seconds, String message) {
        this.seconds = seconds;
        this.message = message;
    }

    public long getSeconds() {
        return seconds;
    }

    public String getMessage() {
        return message;
    }
}
