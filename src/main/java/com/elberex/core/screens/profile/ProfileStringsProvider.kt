/*
 * Resolves profile widget titles and the storage-space line from string resources. The strings are
 * read again on each access, through the held context.
 */
package com.elberex.core.screens.profile

import android.content.Context

import com.elberex.core.R
import com.elberex.core.string

import java.util.Locale

class ProfileStringsProvider(
    private val context: Context
) {

    val attestationWidgetTitle: String
        get() = context.string(R.string.dashboard_tests_text)

    val favoritesWidgetTitle: String
        get() = context.string(R.string.common_favorites_text)

    fun getTotalSpaceText(freeSpaceText: String?, totalSpaceText: String?): String {
        // The "available" text gets its first letter title-cased under the default locale before
        // it is joined with the free space, the "from" text and the total. For example, "2 GB" and
        // "8 GB" give "<Available> 2 GB <from> 8 GB".
        val availableText = context.string(R.string.common_available_text).let {
            it.replaceFirstChar { c ->
                if (c.isLowerCase()) c.titlecase(Locale.getDefault()) else c.toString()
            }
        }
        return "$availableText $freeSpaceText ${
            context.string(R.string.common_from_text)
        } $totalSpaceText"
    }

}
