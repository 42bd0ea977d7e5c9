/*
 * A FrameLayout that fills itself from the arrow_image_component_view layout. Every constructor
 * overload ends by calling init, so the content is present whether the view is built in code or
 * inflated from XML.
 */
package com.elberex.core.view.results_widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.elberex.core.R

class ArrowImageComponentView : FrameLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init()
    }

    private fun init() {
        // Inflating with a null root returns the view unattached, so addView makes it a child
        // here; a second call to init would add a second copy.
        addView(inflate(context, R.layout.arrow_image_component_view, null))
    }
}
