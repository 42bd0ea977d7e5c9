/*
 * Binds the manager header row. The avatar is set from the whole component data, and the name text
 * and color come from its TitleDescriptionComponent. A click anywhere on the row forwards the
 * currently bound data to the presenter.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.setComponent
import com.elberex.core.view.image.ElberexImageView
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees.EmployeesPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyTeamManagerComponentHolder(
    view: View,
    presenter: EmployeesPresenter
) : ScreenViewHolder<ComponentData, EmployeesPresenter>(view, presenter) {

    /**
     * The views are looked up on first use and then cached for this holder.
     */
    private val managerName by lazy {
        itemView.findViewById<TextView>(R.id.manager_name)
    }
    private val avatarImage by lazy {
        itemView.findViewById<ElberexImageView>(R.id.avatar_image)
    }

    init {
        itemView.setOnClickListener {
            // actualData is read when the click happens, so the click reports the item bound last,
            // not one captured at construction.
            presenter.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        avatarImage.setComponent(actualData)
        (actualData.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent)
            ?.let { titleDescription ->
                managerName.text = titleDescription.title
                // descriptionColor is resolved as a color resource id and is applied to the name
                // text.
                managerName.setTextColor(ContextCompat.getColor(itemView.context, titleDescription.descriptionColor))
            }
    }
}
