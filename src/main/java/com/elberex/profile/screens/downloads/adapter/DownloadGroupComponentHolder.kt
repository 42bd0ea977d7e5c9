/*
 * Binds a group header row: a title, plus an action label whose colour and click result depend on
 * the group's type string. The click handler and refreshState both read TypeStringComponent, so
 * "download" groups show a FAILURE-styled delete-all action and every other type shows a
 * PASSED-styled cancel-all action.
 */
package com.elberex.profile.screens.downloads.adapter

import android.view.View
import android.widget.TextView

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.profile.R
import com.elberex.profile.screens.downloads.NotMovable

class DownloadGroupComponentHolder(view: View, clickListener: OnComponentClickListener) :
    ComponentHolder(view), NotMovable {
    private val title = view.findViewById<TextView>(R.id.title)!!
    private val action = view.findViewById<StatusTextView>(R.id.action)!!

    init {
        // A group with no type component falls into the else branch and sends "action_cancel_all".
        action.setOnClickListener {
            (actualData as ComponentData).run {
                val type = getData<TypeStringComponent>()?.type
                clickListener.onComponentClick(
                    this,
                    if (type == "download") "action_delete_all" else "action_cancel_all"
                )
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // A missing title or description leaves the previous text in place rather than clearing
        // it.
        actualData.getData<TitleComponent>()?.title?.let {
            title.text = it
        }
        actualData.getData<DescriptionComponent>()?.description?.let {
            action.text = it
        }
        actualData.getData<TypeStringComponent>()?.type?.let {
            if (it == "download") {
                action.setStatus(StatusMaterial.FAILURE)
            } else {
                action.setStatus(StatusMaterial.PASSED)
            }
        }
    }
}
