/*
 * Builds the header entirely in code: a vertical stack of image, title, date, material date and
 * deadline, then a row with three equal columns, each a value above its title. Callers drive it
 * only through the setters, and the order of calls matters. setPart always makes its part visible
 * again, which undoes hideLeft, hideRight or the hiding of the centre by setIcon, so the hide
 * calls must come after setPart. setIcon and setEmptyImage decide whether the centre column shows,
 * so the image is set first and the parts after it.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.view.ElberexImageProgressComponentView

/**
 * The header of a my team list: a material's image (or a centre value in its place), its title,
 * dates and deadline, and a row of three values with their titles (left, centre, right).
 */
class TeamDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class Part { LEFT, CENTER, RIGHT }

    private val image = ElberexImageProgressComponentView(context)
    private val title = TextView(context)
    private val date = TextView(context)
    private val materialDate = TextView(context)
    private val deadline = TextView(context)
    private val partsRow = LinearLayout(context)
    /**
     * One PartViews per enum value, built once, so getValue below never throws for any Part.
     */
    private val parts = Part.values().associateWith { PartViews(context) }

    /**
     * The also-blocks add value and then title to root in that order, which is what puts the value
     * above its title.
     */
    private class PartViews(context: Context) {
        val root = LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        val value = TextView(context).also { root.addView(it) }
        val title = TextView(context).also { root.addView(it) }
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(title)
        addView(date)
        // Both start GONE and take no room until showMaterialDate or setDeadline runs.
        addView(materialDate.apply { visibility = View.GONE })
        addView(deadline.apply { visibility = View.GONE })
        partsRow.orientation = HORIZONTAL
        // Width 0 with weight 1 splits the row into three equal thirds whatever the text lengths;
        // since parts are hidden with INVISIBLE, a hidden part keeps its third and the others do
        // not move.
        Part.values().forEach { part ->
            partsRow.addView(parts.getValue(part).root, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(partsRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setImagePlaceHolder(drawable: Drawable?) {
        image.setPlaceholder(drawable)
    }

    fun hideImage() {
        image.visibility = View.GONE
    }

    fun showImage() {
        image.visibility = View.VISIBLE
    }

    fun setIcon(icon: Image?) {
        image.setImage(icon)
        // INVISIBLE rather than GONE, so the left and right parts stay in place under the icon.
        parts.getValue(Part.CENTER).root.visibility = View.INVISIBLE
    }

    /** No image: the centre part shows its value in the image's place. */
    fun setEmptyImage() {
        image.setImage(null)
        parts.getValue(Part.CENTER).root.visibility = View.VISIBLE
    }

    fun setPart(part: Part, description: PartDescription) {
        parts.getValue(part).let {
            it.root.visibility = View.VISIBLE
            it.value.text = description.value
            // A transparent colour (the default) keeps the text's own colour.
            if (description.color != Color.TRANSPARENT) it.value.setTextColor(description.color)
            it.title.text = description.title
        }
    }

    fun hideLeft() {
        parts.getValue(Part.LEFT).root.visibility = View.INVISIBLE
    }

    fun hideRight() {
        parts.getValue(Part.RIGHT).root.visibility = View.INVISIBLE
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun showDate(text: String) {
        date.text = text
        date.visibility = View.VISIBLE
    }

    fun hideDate() {
        date.visibility = View.GONE
    }

    fun showMaterialDate(text: String) {
        materialDate.text = text
        materialDate.visibility = View.VISIBLE
    }

    fun setDeadline(component: StatusStringWithTextComponent) {
        deadline.text = component.text
        // color is a colour resource id resolved through the context; when it is null the text
        // keeps whatever colour it had before.
        component.color?.let { deadline.setTextColor(ContextCompat.getColor(context, it)) }
        // icon is a drawable resource id; null becomes 0, which sets no start drawable and clears
        // an earlier one.
        deadline.setCompoundDrawablesWithIntrinsicBounds(component.icon ?: 0, 0, 0, 0)
        deadline.visibility = View.VISIBLE
    }
}
