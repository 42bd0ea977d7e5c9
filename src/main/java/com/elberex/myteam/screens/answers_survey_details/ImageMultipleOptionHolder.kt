/*
 * Binds one ComponentData item to an ImageMultipleOptionComponentView in the answers details list
 * and makes the whole row clickable. A click sends the item's image to the presenter's
 * onImageClick.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageMultipleComponent
import com.elberex.myteam.R
import com.elberex.myteam.widgets.ImageMultipleOptionComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class ImageMultipleOptionHolder(view: View, presenter: SurveyAnswersDetailsPresenter) : ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter>(view, presenter) {

    init {
        // actualData is read when the click happens, so the click uses whichever item is bound at
        // that moment. If the data has no ImageMultipleComponent, or the component has no image,
        // the click does nothing.
        itemView.setOnClickListener {
            (actualData.data.get(ImageMultipleComponent::class.java) as? ImageMultipleComponent)?.image?.let {
                presenter.onImageClick(it)
            }
        }
    }

    private val imageMultipleOptionComponentView: ImageMultipleOptionComponentView by lazy {
        itemView.findViewById<ImageMultipleOptionComponentView>(R.id.image_multiple_option_component_view)
    }

    override fun refreshState(actualData: ComponentData) {
        imageMultipleOptionComponentView.setData(actualData)
    }
}
