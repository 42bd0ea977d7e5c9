/*
 * Binds a ComponentData list item to its row by passing it to the
 * StringMultipleOptionComponentView found in the row's layout.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.myteam.R
import com.elberex.myteam.widgets.StringMultipleOptionComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

class StringMultipleOptionHolder(view: View, presenter: SurveyAnswersDetailsPresenter) : ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter>(view, presenter) {

    /**
     * Found once, on first access in refreshState, then reused; the row layout must contain this
     * id.
     */
    private val stringMultipleOptionComponentView: StringMultipleOptionComponentView by lazy { itemView.findViewById<StringMultipleOptionComponentView>(R.id.string_multiple_option_component_view) }

    override fun refreshState(actualData: ComponentData) {
        stringMultipleOptionComponentView.setData(actualData)
    }

}
