/*
 * Binds a ComponentData list item to its row by passing it to the StringOptionComponentView inside
 * the row's layout.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.myteam.R
import com.elberex.myteam.widgets.StringOptionComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

class StringOptionHolder(view: View, presenter: SurveyAnswersDetailsPresenter) : ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter>(view, presenter) {

    /**
     * Looked up lazily on first refreshState and cached for later rebinds of this holder.
     */
    private val stringOptionComponentView: StringOptionComponentView by lazy { itemView.findViewById<StringOptionComponentView>(R.id.string_option_component_view) }

    override fun refreshState(actualData: ComponentData) {
        stringOptionComponentView.setData(actualData)
    }

}
