/*
 * Binds one deadline item into a material view and turns a tap into a presenter call that carries
 * the item's id.
 */
package com.elberex.core.screens.profile.progress.deadline_content

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class DeadlineContentItemHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val materialView: MaterialComponentView = view.findViewById(R.id.material_view)

    init {
        itemView.setOnClickListener {
            // Items without an IdComponent ignore taps. Otherwise the same key as the group title
            // is sent, but with this item's id and this item in place of null and the widget.
            val id = actualData.data.get<IdComponent>()?.id ?: return@setOnClickListener
            presenter.onWidgetClick(
                "entities_with_passing_date", id, actualData
            )
        }
    }

    override fun refreshState(actualData: ComponentData) {
        materialView.setMaterial(actualData)
    }
}
