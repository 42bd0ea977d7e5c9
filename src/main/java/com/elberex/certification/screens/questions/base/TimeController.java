package com.elberex.certification.screens.questions.base;

/**
 * The countdown of a test taken question by question: started with the seconds allowed, it tells
 * its listener the seconds left once a second while running, and 0 when the time is up.
 */
public interface TimeController {

    interface OnTimeListener {
        void onTime(long seconds);
    }

    void setOnTimeListener(OnTimeListener listener);

    void startTimer(int seconds);

    void pause();

    void resume();

    /**
     * The seconds left.
     */
    long getTime();

    boolean isEnabled();

    /**
     * A disabled timer stops and tells nothing more.
     */
    void setEnabled(boolean enabled);
}
