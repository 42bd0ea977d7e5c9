/*
 * Binds a header row of the survey answers list by handing its data to the header view in the row
 * layout.
 */
package com.elberex.myteam.screens.answers_survey

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.view.SurveyHeaderComponentView
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder

class HeaderHolder(view: View, presenter: SurveyAnswersPresenter) :
    ScreenViewHolder<ComponentData, SurveyAnswersPresenter>(view, presenter) {

    /**
     * Looked up on first use and then kept, so repeated binds skip the view search.
     */
    private val headerComponent: SurveyHeaderComponentView by lazy {
        itemView.findViewById(R.id.header_component)
    }

    override fun refreshState(actualData: ComponentData) {
        headerComponent.setData(actualData)
    }

}
