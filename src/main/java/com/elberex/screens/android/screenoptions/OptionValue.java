package com.elberex.screens.android.screenoptions;

/**
 * Value of a screen option; DEFAULT leaves the activity's own setting.
 */
public enum OptionValue {
    ENABLED,
    DISABLED,
    DEFAULT
}
