package com.elberex.screens.android.screen;

import android.content.Intent;

/**
 * A screen that wants the results of activities it started; the activity forwards them.
 */
public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
