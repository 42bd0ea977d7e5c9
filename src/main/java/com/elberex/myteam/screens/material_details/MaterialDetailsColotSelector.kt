/*
 * Maps a deadline status string to a color taken from the app-wide color provider.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ColorSelector

class MaterialDetailsColotSelector : ColorSelector {

    private val colorProvider = BaseApp.application.assembly.getInstance(ColorProvider::class.java)

    /**
     * Unknown statuses fall back to the same medium-emphasis color as "passed_by_deadline". For
     * example, "not_passed_in_deadline" gives wrongColor.
     */
    override fun getColor(statusDeadline: String): Int {
        return when(statusDeadline) {
            "passed_by_deadline" -> colorProvider.mediumEmphasisColor
            "not_passed_in_deadline" -> colorProvider.wrongColor
            "need_pass_with_attention" -> colorProvider.notStartedColor
            else -> colorProvider.mediumEmphasisColor
        }
    }
}
