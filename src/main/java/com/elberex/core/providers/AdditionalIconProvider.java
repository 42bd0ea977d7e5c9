package com.elberex.core.providers;

import com.elberex.core.R;

/**
 * Drawable resources of the small icons shown beside materials: rating and deadline clock.
 */
public class AdditionalIconProvider {

    public int getRatingIcon() {
        return R.drawable.ic_additional_rating;
    }

    public int getClockIcon() {
        return R.drawable.ic_additional_clock;
    }
}
