package com.elberex.certification.screens.questions.base;

/**
 * Strict mode of a test: while it is enabled (the company's setting) and activated (a test is being
 * taken), leaving the test's screen ends the test; the listener hears of it when the screen is back.
 */
public interface StrictModeHandler {

    interface OnStrictListener {
        void onStrictViolated();
    }

    void setListener(OnStrictListener listener);

    void onCreate();

    void onResume();

    void onPause();

    boolean isActivated();

    void setActivated(boolean activated);

    boolean isEnabled();

    boolean isStrictViolated();
}
