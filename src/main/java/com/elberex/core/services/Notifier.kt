package com.elberex.core.services

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a short message at the bottom of the screen that holds root.
 */
object Notifier {

    enum class Length(val duration: Int) {
        SHORT(Snackbar.LENGTH_SHORT),
        LONG(Snackbar.LENGTH_LONG)
    }

    @JvmStatic
    fun notify(root: View, text: String?, length: Length) {
        Snackbar.make(root, text.orEmpty(), length.duration).show()
    }

    @JvmStatic
    fun notify(root: View, @StringRes text: Int, length: Length) {
        Snackbar.make(root, text, length.duration).show()
    }
}
