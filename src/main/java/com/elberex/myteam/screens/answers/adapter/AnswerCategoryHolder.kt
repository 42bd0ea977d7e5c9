/*
 * Binds a category row by reading StatusComponent and TitleComponent from the item's data map,
 * keyed by class, into a single status title view.
 */
package com.elberex.myteam.screens.answers.adapter

import android.view.View

import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.myteam.R

class AnswerCategoryHolder(itemView: View) :
    ComponentHolder(itemView) {

    private val title: StatusTextView = itemView.findViewById(R.id.title)

    init {
        // The adapter always lists a group's items right after it, so the expand control is hidden
        // once when the holder is created.
        itemView.findViewById<View>(R.id.expand).visibility = View.GONE
    }

    override fun refreshState(data: ComponentData) {
        val status =
            data.data[StatusComponent::class.java]
                as? StatusComponent

        // A missing status component or an empty statusMaterials list passes null.
        title.setStatus(status?.statusMaterials?.firstOrNull())

        val titleComponent =
            data.data[TitleComponent::class.java]
                as? TitleComponent

        title.text = titleComponent?.title
    }
}
