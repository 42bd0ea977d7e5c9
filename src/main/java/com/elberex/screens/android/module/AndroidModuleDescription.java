package com.elberex.screens.android.module;

import androidx.annotation.DrawableRes;

/**
 * How a module is shown in the menu: its id, title and icon.
 */
public interface AndroidModuleDescription {
    int getId();

    String getTitle();

    @DrawableRes
    int getDrawable();
}
