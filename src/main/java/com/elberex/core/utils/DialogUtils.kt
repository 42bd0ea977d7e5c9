package com.elberex.core.utils

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog

object DialogUtils {

    /**
     * Places a shown dialog at the gravity of the screen, moved by x and y pixels.
     */
    @JvmStatic
    fun dialogToPositionWithGravity(dialog: AlertDialog, gravity: Int, x: Int, y: Int) {
        dialog.window?.let { window ->
            val params = window.attributes
            params.gravity = gravity
            params.x = x
            params.y = y
            window.attributes = params
        }
    }

    /**
     * Gives a shown dialog the width of the view (when laid out) and, unless fullHeight, the
     * height its content needs; with fullHeight, the height of the view.
     */
    @JvmStatic
    fun resizeDialogWindow(dialog: AlertDialog, view: View?, fullHeight: Boolean) {
        val window = dialog.window ?: return
        val width = view?.width?.takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT
        val height = if (fullHeight) view?.height?.takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT
        else ViewGroup.LayoutParams.WRAP_CONTENT
        window.setLayout(width, height)
    }
}
