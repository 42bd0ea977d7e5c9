/*
 * Binds a report material row: a title and description, an image with an optional placeholder and
 * shape style, and a click handler. refreshState reads each piece from an optional component in
 * the ComponentData map, and a missing component skips its step. Clicks pass the whole
 * ComponentData to the ComponentClickListener given at construction. The arc diagram in the layout
 * is hidden at construction, and nothing here shows it again.
 */
package com.elberex.myteam.screens.reports

import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.TitleDescriptionComponentView
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter

class ReportsMaterialHolder(
    view: View,
    val componentClickListener: ComponentClickListener
) : ExpandableViewHolder<Presenter<*, *, *, *>>(
    view, emptyPresenter
) {

    private val info = itemView.findViewById<TitleDescriptionComponentView>(R.id.info)
    private val image = itemView.findViewById<ElberexImageComponentView>(R.id.image)
    private val diagram = itemView.findViewById<ArcSectorDiagram>(R.id.diagram)

    override fun refreshState(actualData: Any?) {
        val data = actualData as ComponentData

        info.setComponent(data)
        val image = (data.data[ImageComponent::class.java] as? ImageComponent)?.image
        val imageError = (data.data[ImageErrorComponent::class.java] as? ImageErrorComponent)
        // The placeholder drawable comes from the error component's resource id; without that
        // component the current placeholder stays as it is.
        imageError?.let {
            this.image.setPlaceholder(ContextCompat.getDrawable(itemView.context, it.drawableRes))
        }
        val style = data.data[ImageStyleComponent::class.java] as? ImageStyleComponent
        var imageStyle : ElberexImageComponentView.Style? = null
        style?.let {
            // style type codes of ImageStyleComponent
            imageStyle = when (it.type) {
                1 -> ElberexImageComponentView.Style.Circle
                3 -> ElberexImageComponentView.Style.Squad
                2 -> ElberexImageComponentView.Style.Round
                else -> null
            }
        }
        // Unknown codes or a missing style component leave the current style unchanged.
        imageStyle?.let { this.image.setStyle(it) }

        this.image.setImage(image)
        val id = data.data[IdComponent::class.java] as? IdComponent
        // The row gets a click listener only when both IdComponent and TypeIdComponent exist.
        id?.let {
            val typeId = data.data[TypeIdComponent::class.java] as? TypeIdComponent
            typeId?.let {
                itemView.setOnClickListener { view ->
                    componentClickListener.onClickComponent(data)
                }
            }
        }
    }

    /**
     * This runs after the property initializers above, so diagram has already been looked up when
     * it is hidden.
     */
    init {
        diagram.visibility = View.GONE
    }
}
