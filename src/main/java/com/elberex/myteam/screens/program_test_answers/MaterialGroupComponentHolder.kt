/*
 * Binds a group row in the test answers list. The title comes from the TitleComponent, and the
 * status badge comes from the first entry of the StatusComponent, or null when that list is empty.
 * The expand control in the layout is hidden at creation. Missing components leave the view
 * unchanged.
 */
package com.elberex.myteam.screens.program_test_answers

import android.view.View

import androidx.core.view.isVisible

import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.providers.CommonResourcesStringProvider

class MaterialGroupComponentHolder(view: View) : ComponentHolder(view) {

    private val title: StatusTextView = view.findViewById(R.id.title)

    init {
        title.setStringProvider(CommonResourcesStringProvider(itemView.context))
        itemView.findViewById<View>(R.id.expand).isVisible = false
    }

    override fun refreshState(actualData: ComponentData) {
        actualData.data[TitleComponent::class.java].let { it as? TitleComponent }
            ?.also { title.text = it.title }
        actualData.data[StatusComponent::class.java].let { it as? StatusComponent }
            ?.also { title.setStatus(it.statusMaterials.firstOrNull()) }
    }
}
