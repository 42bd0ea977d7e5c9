/*
 * Collects optional view attributes (id, size, background, padding, margin) through builder calls
 * and applies them to the view a subclass builds. buildWithAttrs runs the subclass's build and
 * then applyAttrs, so a setter only takes effect if it is called before building. Each setter
 * creates its holder object on first use and then changes it in place, so calls merge rather than
 * replace. For example, paddingLeft(4) followed by paddingTop(8) gives one Padding with left 4 and
 * top 8, while the other sides keep whatever a new Padding starts with.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.annotation.DrawableRes
import com.elberex.commonresources.background

@Suppress("unused")
abstract class ViewDsl(
    var id: Int = View.NO_ID,
    var padding: Padding? = null,
    var margin: Margin? = null,
    var layout: Layout? = null,
    var background: Background? = null
) : ElementDsl {

    /**
     * build must come first because applyAttrs needs the finished view and its layout params; the
     * returned view is the same instance, built and then altered.
     */
    override fun buildWithAttrs(viewGroup: ViewGroup): View {
        val view = build(viewGroup)
        applyAttrs(view, viewGroup)
        return view
    }

    /**
     * Steps run in a fixed order: id, size, background, padding, and margin last, because the
     * margin step swaps in new layout params copied from the ones sized just before.
     */
    open fun applyAttrs(view: View, parent: ViewGroup) {
        // View.NO_ID marks the id as unset, so the inflated view keeps its own id unless one was
        // given.
        id.takeIf { it != View.NO_ID }
            ?.also { view.id = it }
        layout?.also {
            // -3 leaves the dimension as inflated
            if (it.width != -3) {
                view.layoutParams.width = it.width
            }
            if (it.height != -3) {
                view.layoutParams.height = it.height
            }
        }
        background?.also {
            // A resource of 0 counts as unset and leaves the view's background unchanged.
            if (it.backgroundRes != 0) {
                view.background(it.backgroundRes)
            }
        }
        padding?.also {
            // All four sides are written together, so a side never set through the DSL still
            // overwrites the view's inflated padding with the value a new Padding holds.
            view.setPadding(it.left, it.top, it.right, it.bottom)
        }
        margin?.also {
            // Margin is applied only when the view has layout params; otherwise it is silently
            // dropped.
            view.layoutParams?.also { layoutParam ->
                (MarginLayoutParams(layoutParam)).also { marginLayoutParams ->
                    marginLayoutParams.setMargins(it.left, it.top, it.right, it.bottom)
                    // Replaces the view's params with a copy of its own, keeping the width and
                    // height set above.
                    view.layoutParams = marginLayoutParams
                }
            }
        }
    }

    fun background(@DrawableRes res: Int) {
        val bg = background ?: Background()
        bg.backgroundRes = res
        this.background = bg
    }

    /**
     * The value goes straight into LayoutParams.width, so it is a pixel size or a constant such as
     * MATCH_PARENT.
     */
    fun width(value: Int) {
        val layout = layout ?: Layout()
        layout.width = value
        this.layout = layout
    }

    fun height(value: Int) {
        val layout = layout ?: Layout()
        layout.height = value
        this.layout = layout
    }

    fun expandX() {
        val layout = layout ?: Layout()
        layout.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.layout = layout
    }

    fun expandY() {
        val layout = layout ?: Layout()
        layout.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.layout = layout
    }

    fun expand() {
        expandX()
        expandY()
    }

    fun paddingHorizontal(value: Int) {
        val p = padding ?: Padding()
        p.left = value
        p.right = value
        this.padding = p
    }

    fun paddingVertical(value: Int) {
        val p = padding ?: Padding()
        p.top = value
        p.bottom = value
        this.padding = p
    }


    fun padding(padding: Int) {
        padding(padding, padding, padding, padding)
    }

    /**
     * Arguments go left, right, top, bottom, unlike View.setPadding's left, top, right, bottom;
     * applyAttrs reorders them when applying.
     */
    fun padding(left: Int, right: Int, top: Int, bottom: Int) {
        val p = padding ?: Padding()
        p.left = left
        p.right = right
        p.top = top
        p.bottom = bottom
        this.padding = p
    }

    fun paddingLeft(left: Int) {
        val p = padding ?: Padding()
        p.left = left
        this.padding = p
    }

    fun paddingTop(top: Int) {
        val p = padding ?: Padding()
        p.top = top
        this.padding = p
    }

    fun paddingBottom(bottom: Int) {
        val p = padding ?: Padding()
        p.bottom = bottom
        this.padding = p
    }

    fun paddingRight(right: Int) {
        val p = padding ?: Padding()
        p.right = right
        this.padding = p
    }

    fun marginHorizontal(value: Int) {
        val m = margin ?: Margin()
        m.left = value
        m.right = value
        this.margin = m
    }

    fun marginVertical(value: Int) {
        val m = margin ?: Margin()
        m.top = value
        m.bottom = value
        this.margin = m
    }


    fun margin(margin: Int) {
        margin(margin, margin, margin, margin)
    }

    /**
     * Uses the same left, right, top, bottom argument order as padding.
     */
    fun margin(left: Int, right: Int, top: Int, bottom: Int) {
        val m = margin ?: Margin()
        m.left = left
        m.right = right
        m.top = top
        m.bottom = bottom
        this.margin = m
    }

    fun marginLeft(left: Int) {
        val m = margin ?: Margin()
        m.left = left
        this.margin = m
    }

    fun marginTop(top: Int) {
        val m = margin ?: Margin()
        m.top = top
        this.margin = m
    }

    fun marginBottom(bottom: Int) {
        val m = margin ?: Margin()
        m.bottom = bottom
        this.margin = m
    }

    fun marginRight(right: Int) {
        val m = margin ?: Margin()
        m.right = right
        this.margin = m
    }
}
