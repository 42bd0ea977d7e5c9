/*
 * Binds one ComponentData item in the survey answers details list by passing it to a
 * CommentComponentView. The view is found by id lazily, the first time a refresh uses it, and the
 * same view is reused on later refreshes.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View

import com.elberex.core.data.ComponentData
import com.elberex.myteam.R
import com.elberex.myteam.widgets.CommentComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class CommentHolder(view: View, presenter: SurveyAnswersDetailsPresenter) : ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter>(view, presenter) {

    private val commentComponentView: CommentComponentView by lazy { itemView.findViewById<CommentComponentView>(R.id.comment_component_view) }

    override fun refreshState(actualData: ComponentData) {
        commentComponentView.setData(actualData)

    }
}
