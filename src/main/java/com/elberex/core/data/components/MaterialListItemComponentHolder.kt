/*
 * Binds a list item view to ComponentData: title and description always go to the info view, then
 * either the arc-sector diagram or the image is configured from optional components looked up by
 * class in the data map. Child views are found lazily on first use, and an optional listener
 * reports the holder's current data when the item is clicked.
 */
package com.elberex.core.data.components

import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.TitleDescriptionComponentView

@Suppress("unused")
open class MaterialListItemComponentHolder(
    itemView: View,
    listener: OnComponentClickListener? = null
) : ComponentHolder(itemView) {

    private val image: ElberexImageComponentView by lazy { itemView.findViewById(R.id.image) }
    private val info: TitleDescriptionComponentView by lazy { itemView.findViewById(R.id.info) }
    private val diagram: ArcSectorDiagram by lazy { itemView.findViewById<ArcSectorDiagram>(R.id.diagram) }

    init {
        // actualData is read at click time, so the click reports whatever data was bound most
        // recently.
        listener?.let { itemView.setOnClickListener { listener.onComponentClick(actualData) } }
    }

    override fun refreshState(componentData: ComponentData) {
        info.setComponent(componentData)

        // An ArcSectorComponent takes precedence: the diagram is filled and the image hidden, so
        // any image components in the same data are ignored.
        if (componentData.data[ArcSectorComponent::class.java] is ArcSectorComponent) {
            diagram.setComponent(componentData, false)
            image.visibility = View.GONE
        } else {
            image.visibility = View.VISIBLE

            (componentData.data[ImageStyleComponent::class.java] as? ImageStyleComponent)?.let {
                // 1 - circle, 2 - round, 3 - square; other values keep the current style
                val style = when (it.type) {
                    1 -> ElberexImageComponentView.Style.Circle
                    2 -> ElberexImageComponentView.Style.Round
                    3 -> ElberexImageComponentView.Style.Squad
                    else -> null
                }
                style?.let { imageStyle ->
                    image.setStyle(imageStyle)
                }
            }

            (componentData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let {
                // The placeholder drawable is resolved from the resource id using the item view's
                // context.
                image.placeholder = ContextCompat.getDrawable(itemView.context, it.drawableRes)
            }

            (componentData.data[ImageComponent::class.java] as? ImageComponent)?.let {
                it.image?.let { image ->
                    when {
                        // An image with no size clears the view instead of being shown.
                        image.hasAnySize() -> this.image.image = image
                        else -> {
                            this.image.image = null
                        }
                    }
                }
            }

            diagram.visibility = View.GONE
        }
    }
}
