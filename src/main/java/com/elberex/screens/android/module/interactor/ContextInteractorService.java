package com.elberex.screens.android.module.interactor;

import android.content.Context;

/**
 * Base of services that need an Android context.
 */
public class ContextInteractorService {

    private final Context context;

    public ContextInteractorService(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
