package com.elberex.screens.android.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The container activity that is registered to host modules; a finishing or destroyed activity
 * counts as none.
 */
public class ContainerActivityProvider {
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public void set(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity get() {
        Activity current = activity.get();
        if (current == null || current.isFinishing() || current.isDestroyed()) return null;
        return current;
    }
}
