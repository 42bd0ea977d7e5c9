/*
 * Applies the optional components of a ComponentData to an image view and an arc sector diagram.
 * Each function looks its components up by class key. A missing image component clears the image,
 * and a missing ArcSectorComponent hides the diagram.
 */
package com.elberex.core.data.components

import android.view.View
import com.elberex.core.dp
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.core.view.SectorItemWithoutContext
import com.elberex.core.view.image.ElberexImageView

fun ElberexImageView.setComponent(component: ComponentData) {
    (component.data[ImageErrorDescComponent::class.java] as? ImageErrorDescComponent)?.let {
        errorDesc = it.errorDesc
    }
    (component.data[ImageStyleComponent::class.java] as? ImageStyleComponent)?.type?.let {
        // Style 1 uses half the layout width as radius, so 96 px wide gives 48f. Style 2 uses 8dp
        // and style 3 uses 0f. Any other value leaves radius unchanged.
        when (it) {
            // circle
            1 -> {
                radius = layoutParams.width / 2f
            }

            // rounded corners
            2 -> {
                radius = dp(context, 8f)
            }

            // square
            3 -> {
                radius = 0f
            }
        }
    }
    val imageComponent = component.data[ImageComponent::class.java] as? ImageComponent
    // Without an image, visibility is left as it was; with one, the view is made visible before
    // the image is set.
    if (imageComponent == null) {
        setImage(null)
    } else {
        visibility = View.VISIBLE
        setImage(imageComponent.image)
    }
}

fun ArcSectorDiagram.setComponent(data: ComponentData, smoothDrawing: Boolean) {
    (data.data[ArcSectorComponent::class.java] as? ArcSectorComponent)
        ?.apply {
            // The component's max becomes the diagram's maximum, and each entry of percents
            // becomes one SectorItem; smoothDrawing is passed through unchanged.
            visibility = View.VISIBLE
            setMaxCount(this.max.toFloat())
            setValues(this.percents.map {
                SectorItem(context, it)
            }, smoothDrawing)
        }
        ?: run {
            visibility = View.GONE
        }
}
