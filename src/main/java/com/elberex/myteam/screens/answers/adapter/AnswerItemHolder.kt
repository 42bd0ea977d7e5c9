/*
 * Binds a question row by showing the title of the item's TitleComponent in questionText.
 */
package com.elberex.myteam.screens.answers.adapter

import android.view.View
import android.widget.TextView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.myteam.R

class AnswerItemHolder(itemView: View) :
    ComponentHolder(itemView) {
    private val questionText: TextView = itemView.findViewById(R.id.questionText)

    override fun refreshState(data: ComponentData) {
        val titleComponent = data.data[
            TitleComponent::class.java
        ] as? TitleComponent

        // Without a TitleComponent the text is set to null, which clears any text left from a
        // recycled row.
        questionText.text = titleComponent?.title
    }
}
