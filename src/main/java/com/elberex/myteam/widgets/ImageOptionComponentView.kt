/*
 * Renders a selectable image option from a ComponentData map keyed by component class. Each
 * constructor inflates item_image and caches the image view plus the select_image and select
 * views. setData first clears the image, then sets it if an ImageComponent carries one, then
 * applies the selection flag to all three views. It has no placeholder handling.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.view.ElberexImageProgressComponentView
import com.elberex.myteam.R

class ImageOptionComponentView : FrameLayout {
    private val elberexImage: ElberexImageProgressComponentView
    private val selectImage: View
    private val select: View

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.item_image, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_image, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_image, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.item_image, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    fun setData(data: ComponentData) {
        // Cleared first, so that a missing ImageComponent, or one whose image is null, leaves no
        // image from an earlier bind.
        elberexImage.setImage(null)
        (data.data[ImageComponent::class.java] as? ImageComponent)?.image?.let {
            elberexImage.setImage(it)
        }

        // Selected only if an IsSelectedComponent is present, whatever its contents; if it is
        // absent, the option reads as not selected.
        val isSelected = data.data[IsSelectedComponent::class.java] is IsSelectedComponent
        // One flag goes to all three views, so their selected states never diverge.
        elberexImage.isSelected = isSelected
        selectImage.isSelected = isSelected
        select.isSelected = isSelected
    }
}
