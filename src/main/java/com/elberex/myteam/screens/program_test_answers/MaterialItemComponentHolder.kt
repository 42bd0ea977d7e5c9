/*
 * Binds an answer row: it shows the TitleComponent's title and makes it visible. Without a
 * TitleComponent, the text view keeps its earlier text and visibility.
 */
package com.elberex.myteam.screens.program_test_answers

import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.myteam.R

class MaterialItemComponentHolder(view: View) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.questionText)

    override fun refreshState(actualData: ComponentData) {
        actualData.data[TitleComponent::class.java].let { it as? TitleComponent }
            ?.also { title.apply { this.text = it.title; isVisible = true } }
    }
}
