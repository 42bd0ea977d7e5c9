/*
 * Renders a selectable image option from a ComponentData map keyed by component class. Each
 * constructor inflates item_image_multiple and caches the image view plus two views named
 * select_image and select. setData applies three things in order: an optional placeholder, then
 * the image or a cleared image, then the selection flag. It runs the same way on every call, so
 * one instance can be rebound repeatedly.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.view.ElberexImageProgressComponentView
import com.elberex.myteam.R

class ImageMultipleOptionComponentView : FrameLayout {
    private val elberexImage: ElberexImageProgressComponentView
    private val selectImage: View
    private val select: View

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.item_image_multiple, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_image_multiple, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_image_multiple, this)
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
        View.inflate(context, R.layout.item_image_multiple, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    fun setData(data: ComponentData) {
        (data.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let {
            // Only runs when an ImageErrorComponent is present; without one, the placeholder stays
            // as set by any earlier bind.
            elberexImage.setPlaceholder(ContextCompat.getDrawable(context, it.drawableRes))
        }
        (data.data[ImageComponent::class.java] as? ImageComponent)?.let {
            // Runs when an ImageComponent is found. When none is found, the elvis after this block
            // calls setImage(null), so an image from an earlier bind is cleared.
            elberexImage.setImage(it.image)
        } ?: elberexImage.setImage(null)
        // Selection depends only on whether an IsSelectedComponent is present under its class key,
        // not on its contents. If it is absent, the option is not selected.
        val isSelected = data.data[IsSelectedComponent::class.java] is IsSelectedComponent
        // The same flag goes to all three views, so they always show the same selection state
        // after a bind.
        elberexImage.isSelected = isSelected
        selectImage.isSelected = isSelected
        select.isSelected = isSelected
    }
}
