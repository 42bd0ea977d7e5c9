/*
 * Builds the localized texts for the favorite actions bottom sheet: a title that puts a type label
 * before the quoted material name, and the caption of the go-to button.
 */
package com.elberex.profile.screens.favorites

import android.content.Context
import com.elberex.core.string
import com.elberex.profile.R

class FavoritesStringProvider(private val context: Context) {
    /**
     * test and competency_test share one label, and any unknown type falls back to the info screen
     * title. For example, type "task" with name "Intro" gives the task label, a space, then
     * "Intro" in double quotes.
     */
    fun getTitleForFavoriteActionDialog(type: String, name: String): String {
        return when (type) {
            "task" -> String.format(titleString, context.string(R.string.common_task_text), name)
            "event" -> String.format(titleString, context.string(R.string.common_event_title_text), name)
            "interview" -> String.format(titleString, context.string(R.string.common_survey_text), name)
            "learning_program" -> String.format(
                titleString,
                context.string(R.string.common_journey_text), name
            )
            "discover" -> String.format(titleString, context.string(R.string.common_video_text), name)
            "team" -> String.format(titleString, context.string(R.string.common_colleague_text), name)
            "test" -> String.format(titleString, context.string(R.string.common_test_text), name)
            "competency_test" -> String.format(
                titleString,
                context.string(R.string.common_test_text), name
            )
            "shop_product" -> String.format(
                titleString,
                context.string(R.string.common_gift_text), name
            )
            else -> String.format(titleString, context.string(R.string.info_screen_title_text), name)
        }
    }

    /**
     * categoryName is passed as the format argument of the localized button text.
     */
    fun getActionTitleForFavoriteActionDialog(categoryName: String): String {
        return String.format(context.string(R.string.common_go_to_material_s_button), categoryName)
    }

    companion object {
        /**
         * The first %s takes the type label and the second takes the name, which is wrapped in
         * literal double quotes.
         */
        const val titleString = "%s \"%s\""
    }
}
