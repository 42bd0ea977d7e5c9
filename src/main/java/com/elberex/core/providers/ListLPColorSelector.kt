/*
 * Picks a display color for a deadline status key from the ColorProvider in the application
 * assembly, and falls back to the medium-emphasis color for any unrecognized status.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp

class ListLPColorSelector : ColorSelector {
    private val colorProvider: ColorProvider

    init {
        colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    }

    override fun getColor(statusDeadline: String): Int {
        return when (statusDeadline) {
            "passed_by_deadline" -> colorProvider.getCorrectColor()
            "not_passed_in_deadline" -> colorProvider.getWrongColor()
            "need_pass_with_attention" -> colorProvider.getNotStartedColor()
            else -> colorProvider.getMediumEmphasisColor()
        }
    }
}
