/*
 * Shows one learning program item and forwards clicks on it to the presenter. Binding draws the
 * ComponentData into the material view. A click reads the IdComponent id from the currently bound
 * data and calls onWidgetClick with the "learning_program" source.
 */
package com.elberex.core.screens.profile.progress.learning_program

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

class LearningProgramItemHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>

) : ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {
    /**
     * Found once when the holder is created and reused on every rebind.
     */
    private val materialView: MaterialComponentView = view.findViewById(R.id.material_view)

    override fun refreshState(actualData: ComponentData) {
        materialView.setMaterial(actualData)
    }

    init {
        itemView.setOnClickListener {
            // If the bound data has no IdComponent, the click does nothing.
            val id = (actualData.data[IdComponent::class.java] as? IdComponent)?.id ?: return@setOnClickListener
            presenter.onWidgetClick(
                "learning_program",
                id,
                actualData
            )
        }
    }
}
