/*
 * Shows one product image in a list row. The image view is looked up once when the holder is
 * created and reused on each refresh.
 */
package com.elberex.gift_store.screens.details

import android.view.View
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.gift_store.R

class ProductImageComponentHolder(view: View) : ComponentHolder(view) {
    private val image = view.findViewById<ElberexImageComponentView>(R.id.image)

    override fun refreshState(actualData: ComponentData) {
        // If the map has no ImageComponent entry, or it holds another type, the as? cast gives
        // null and null is passed to setImage.
        image.setImage(
            (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image
        )
    }
}
