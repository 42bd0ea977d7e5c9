/*
 * Wraps an inflated arrow layout in this frame and flips its arrow image between two orientations.
 * Each constructor calls init, so the inflated child exists before the lazy arrow lookup can run.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R

class ArrowImageVerticalView : FrameLayout {

    /**
     * Found on first access, which always comes after a constructor's init call has added the
     * layout that holds it.
     */
    private val arrow by lazy { findViewById<AppCompatImageView>(R.id.arrow) }

    constructor(context: Context) :
        super(context) {
            init()
        }

    constructor(context: Context, attrs: AttributeSet?) :
        super(context, attrs) {
            init()
        }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr) {
            init()
        }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes) {
            init()
        }

    fun toggle() {
        // Only an exact 180 goes back to 0; any other rotation, for example 90 set elsewhere,
        // becomes 180.
        arrow.rotation = if (arrow.rotation == 180f) {
            0f
        } else {
            180f
        }
    }

    private fun init() {
        addView(inflate(context, R.layout.arrow_image_component_view, null))
    }
}
