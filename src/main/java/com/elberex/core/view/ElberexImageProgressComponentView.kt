/*
 * Wraps an inflated image component and shows its reload view only after a failed load. The
 * component's progress view is hidden once during init. This view registers itself as a load
 * listener, so onError shows the reload view and onSuccess hides it. The other setters forward to
 * the component.
 */
package com.elberex.core.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.ElberexImageComponentView.Style
import com.elberex.commonresources.views.ElberexImageComponentView.TypeImage
import com.elberex.core.R

/**
 * Hosts an ElberexImageComponentView and shows a reload view while the last image load has failed.
 */
class ElberexImageProgressComponentView : FrameLayout, ElberexImageComponentView.GlideListener {

    /**
     * If the layout lacks this id, findViewById leaves it null, every forwarding call does nothing
     * and isImageLoaded returns false.
     */
    private var elberexImage: ElberexImageComponentView? = null

    private var image: Image? = null

    private var reload: View? = null

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * Leaves the reload view as it is, so after a failure it stays visible while the next load
     * runs, until that load succeeds.
     */
    override fun onStart() {

    }

    override fun onError(placeholder: Drawable?) {
        this.reload?.visibility = View.VISIBLE
    }

    override fun onSuccess(drawable: Drawable) {
        this.reload?.visibility = View.GONE
    }

    fun isImageLoaded(): Boolean {
        return this.elberexImage?.isImageLoaded == true
    }

    fun init(attrs: AttributeSet?) {
        val root = LayoutInflater.from(context).inflate(R.layout.elberex_image_component_view, this, true)

        this.reload = root.findViewById(R.id.reload)
        // Stays hidden until the first onError.
        this.reload?.visibility = View.GONE

        root.findViewById<FrameLayout>(R.id.elberex_progress_view).visibility = View.GONE

        this.elberexImage = root.findViewById(R.id.elberex_image)
        this.elberexImage?.let {
            // This view is registered first; listeners given to addListener are added to the same
            // list and notified in addition to it, not instead of it.
            it.glideListeners += this
        }

        attrs?.let {
            val styleAttrs = context.obtainStyledAttributes(
                attrs,
                R.styleable.ElberexImageProgressComponentView, 0, 0
            )
            try {

                // The default is Squad's ordinal, turned back into a Style by the component's
                // Style.valueOf; the radius below defaults to 0.
                val style = styleAttrs.getInteger(R.styleable.ElberexImageProgressComponentView_image_style, Style.Squad.ordinal).let {
                    Style.valueOf(it)
                }

                val radius = styleAttrs.getInteger(R.styleable.ElberexImageProgressComponentView_radius_image, 0)
                elberexImage?.setStyle(style)
                elberexImage?.setRadius(radius)

            } finally {
                styleAttrs.recycle()
            }
        }
    }

    fun addListener(listener: ElberexImageComponentView.GlideListener){
        elberexImage?.let { it.glideListeners += listener }
    }

    fun setPlaceholder(placeholder: Drawable?){
        elberexImage?.setPlaceholder(placeholder)
    }

    fun setAutosize(value: Boolean) {
        elberexImage?.setAutosize(value)
    }

    fun setTypeImage(typeImage: TypeImage) {
        elberexImage?.setTypeImage(typeImage)
    }

    fun setImage(image: Image?) {
        this.image = image
        elberexImage?.setImage(image)
    }
}
