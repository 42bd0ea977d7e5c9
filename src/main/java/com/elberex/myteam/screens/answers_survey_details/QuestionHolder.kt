/*
 * Binds one question ComponentData item to a QuestionComponentView in the answers details list.
 * Image clicks inside the question view are routed to the presenter's onImageClick.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View

import com.elberex.core.data.ComponentData
import com.elberex.myteam.R
import com.elberex.myteam.widgets.QuestionComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class QuestionHolder(view: View, presenter: SurveyAnswersDetailsPresenter) : ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter>(view, presenter) {

    private val questionComponentView: QuestionComponentView by lazy { itemView.findViewById<QuestionComponentView>(R.id.question_component_view) }

    init {
        // The listener is attached once, when the holder is constructed, so refreshes do not add
        // it again. Reading the lazy property here also performs the view lookup at that point.
        questionComponentView.setOnImageClickListener(presenter::onImageClick)
    }

    override fun refreshState(actualData: ComponentData) {
        questionComponentView.apply {
            setData(actualData)
        }

    }
}
