package com.elberex.core.providers;

import javax.inject.Inject;

import android.content.Context;

import com.elberex.core.R;

/**
 * Colours of statuses and text emphasis, as colour resource ids (the callers resolve them).
 */
public class ColorProvider {

    private final Context context;

    @Inject
    public ColorProvider(Context context) {
        this.context = context;
    }

    public int getCorrectColor() {
        return color(R.color.correct);
    }

    public int getWrongColor() {
        return color(R.color.wrong);
    }

    public int getNotStartedColor() {
        return color(R.color.notStarted);
    }

    public int getAppointedColor() {
        return color(R.color.appointed);
    }

    public int getMediumEmphasisColor() {
        return color(R.color.mediumEmphasis);
    }

    public int getHighEmphasisColor() {
        return color(R.color.highEmphasis);
    }

    public int getDisabledColor() {
        return color(R.color.disabled);
    }

    /**
     * Colour of the clock icon of a deadline that is not close.
     */
    public int getClockInactive() {
        return color(R.color.disabled);
    }

    private int color(int res) {
        return res;
    }
}
