package com.elberex.core.di

import android.app.Activity
import android.content.Context
import android.print.PrintManager
import androidx.print.PrintHelper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the activity on screen, so services can share and print through it. The activity sets
 * itself when created and clears itself (null) when destroyed.
 */
@Singleton
class ShareHelperProvider @Inject constructor() {

    private var currentActivity: Activity? = null

    fun fromActivity(activity: Activity?) {
        currentActivity = activity
    }

    val activity: Activity
        get() = checkNotNull(currentActivity) { "No activity is attached" }

    val printHelper: PrintHelper
        get() = PrintHelper(activity)

    val printManager: PrintManager
        get() = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
}
