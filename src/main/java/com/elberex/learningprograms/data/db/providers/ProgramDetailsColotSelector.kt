/*
 * Maps a deadline status string to a color id from a ColorProvider, which is fetched from the
 * application assembly when the selector is created.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ColorSelector

class ProgramDetailsColotSelector : ColorSelector {
    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)

    override fun getColor(statusDeadline: String): Int {
        // Matching is exact, so any other status, including an empty string, gets the inactive
        // clock color.
        return when(statusDeadline) {
            "passed_by_deadline" -> colorProvider.getCorrectColor()
            "not_passed_in_deadline" -> colorProvider.getWrongColor()
            "need_pass_with_attention" -> colorProvider.getNotStartedColor()
            else -> colorProvider.getClockInactive()
        }
    }
}
