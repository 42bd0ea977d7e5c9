/*
 * Binds one ComponentData item to an ImageOptionComponentView in the answers details list. A click
 * anywhere on the row passes the item's image to the presenter's onImageClick.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.myteam.R
import com.elberex.myteam.widgets.ImageOptionComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class ImageOptionHolder(view: View, presenter: SurveyAnswersDetailsPresenter) : ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter>(view, presenter) {

    init {
        // The component is looked up from the currently bound data on each click. A missing
        // ImageComponent or a null image makes the click a no-op.
        itemView.setOnClickListener {
            (actualData.data.get(ImageComponent::class.java) as? ImageComponent)?.image?.let {
                presenter.onImageClick(it)
            }
        }
    }

    private val imageOptionComponent: ImageOptionComponentView by lazy {
        itemView.findViewById<ImageOptionComponentView>(R.id.image_option_component)
    }

    override fun refreshState(actualData: ComponentData) {
        imageOptionComponent.setData(actualData)
    }
}
