package com.elberex.authorization.screens.login_help

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

class TextHolder(view: View): ComponentHolder(view) {

    private val title: TextView? by lazy { view.findViewById<TextView>(R.id.title) }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.javaObjectType] as? TitleComponent)?.let { it.title?.let { title?.text = it } }
    }
}
