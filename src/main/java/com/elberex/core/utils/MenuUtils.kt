/*
 * Colours each top-level item of a menu with the app's primary colour: its icon is replaced by a
 * tinted copy from TintUtils, and its title by a SpannableString carrying one colour span.
 */
package com.elberex.core.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Menu
import androidx.core.content.ContextCompat
import com.elberex.core.R

object MenuUtils {

    /**
     * Gives the icons and titles of the menu's items the app's primary colour.
     */
    @JvmStatic
    fun customizeMenuItemsColor(menu: Menu, context: Context) {
        val color = ContextCompat.getColor(context, R.color.primary)
        for (index in 0 until menu.size()) {
            val item = menu.getItem(index)
            item.icon?.let { item.icon = TintUtils.setDrawableTint(context, it, R.color.primary) }
            item.title?.let { title ->
                item.title = SpannableString(title.toString()).apply {
                    // The span runs from 0 to the text's length, so the whole title takes the
                    // colour.
                    setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }
        }
    }
}
