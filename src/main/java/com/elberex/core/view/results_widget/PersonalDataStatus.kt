/*
 * Widget data holding a status string, an integer availability flag and an optional comment.
 */
package com.elberex.core.view.results_widget

class PersonalDataStatus(
        val status: String,
        val isAvailable: Int,
        val comment: String?

): WidgetData {

    /**
     * Known values for status; other strings are not rejected.
     */
    companion object {

        const val filling: String = "filling"

        const val check: String = "check"

        const val reject: String = "reject"

        const val confirm: String = "confirm"

        const val blocked: String = "blocked"

    }

}
