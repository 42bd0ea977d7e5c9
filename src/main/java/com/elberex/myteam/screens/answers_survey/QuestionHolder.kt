/*
 * Binds a question row of the survey answers list and reports taps on it to the presenter by list
 * position.
 */
package com.elberex.myteam.screens.answers_survey

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.view.SurveyQuestionComponentView
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder

class QuestionHolder(view: View, presenter: SurveyAnswersPresenter) :
    ScreenViewHolder<ComponentData, SurveyAnswersPresenter>(view, presenter) {

    private val questionComponent: SurveyQuestionComponentView by lazy {
        itemView.findViewById(R.id.question_component)
    }

    init {
        questionComponent.setOnClickListener {
            // Read when tapped, so it tracks the row after later inserts such as showHeader at
            // position 0.
            presenter.onQuestionClick(adapterPosition)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        questionComponent.setData(actualData)
    }

}
