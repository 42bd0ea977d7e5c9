package com.elberex.authorization.screens.login_help

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.commonresources.views.CounterBadge
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class TextWithIconHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {

    private val title: TextView? by lazy { view.findViewById<TextView>(R.id.title) }
    private val image: ElberexImageComponentView by lazy { view.findViewById<ElberexImageComponentView>(R.id.image) }
    private val arrow: View? by lazy { view.findViewById<View>(R.id.arrow) }
    private val counter: CounterBadge by lazy { view.findViewById<CounterBadge>(R.id.counter) }

    init {
        view.setOnClickListener { clickListener.onComponentClick(actualData!!, null) }
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.javaObjectType] as? TitleComponent)?.let { it.title?.let { title?.text = it } }
        (actualData.data[ImageErrorComponent::class.javaObjectType] as? ImageErrorComponent)?.let {
            image.setPlaceholderRes(it.drawableRes)
        }
        image.setImage(null)
        counter.visibility = (actualData.data[CountComponent::class.javaObjectType] as? CountComponent)?.value?.takeIf { it > 0 }?.also {
            counter.setCount(it.toInt())
        }?.let { View.VISIBLE } ?: View.GONE
        (actualData.data[ClickableComponent::class.javaObjectType] as? ClickableComponent)?.let { arrow?.visibility = View.VISIBLE } ?: arrow?.let { it.visibility = View.GONE }
    }
}
