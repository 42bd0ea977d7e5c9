package com.elberex.core

import android.view.Gravity
import android.view.View

import com.google.android.material.snackbar.Snackbar

/**
 * View.snackBar in the form that takes the view first: offsetPx is the space under the message,
 * callback hears whether the action closed it.
 */
fun snackBar(
    view: View,
    message: String?,
    action: SnackBarAction? = null,
    gravity: Int = Gravity.BOTTOM,
    offsetPx: Int = view.context.dp(8),
    callback: (byAction: Boolean) -> Unit = {}
): Snackbar = view.snackBar(message, action, Snackbar.LENGTH_LONG, gravity, offsetPx, callback)
