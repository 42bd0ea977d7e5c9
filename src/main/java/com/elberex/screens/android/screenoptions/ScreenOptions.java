package com.elberex.screens.android.screenoptions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Activity settings applied while the annotated screen (or its presenter or view) is current:
 * action bar shown, navigation drawer locked, display kept on.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ScreenOptions {
    OptionValue hasActionBar() default OptionValue.DEFAULT;

    OptionValue lockNavigationDrawer() default OptionValue.DEFAULT;

    OptionValue keepScreenOn() default OptionValue.DEFAULT;
}
