/*
 * Shows a text option for multiple-choice use, taken from a ComponentData map keyed by component
 * class. Each constructor inflates item_mcq_multiple and caches its title view. setData copies the
 * option string into the title and sets the title's selected state on every call.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.StringMultipleOptionComponent
import com.elberex.myteam.R

class StringMultipleOptionComponentView : FrameLayout {
    private val title: TextView

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.item_mcq_multiple, this)
        title = findViewById(R.id.title)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_mcq_multiple, this)
        title = findViewById(R.id.title)
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_mcq_multiple, this)
        title = findViewById(R.id.title)
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.item_mcq_multiple, this)
        title = findViewById(R.id.title)
    }

    fun setData(data: ComponentData) {
        (data.data[StringMultipleOptionComponent::class.java] as? StringMultipleOptionComponent)?.option?.let {
            // The text changes only when a non-null option is found; otherwise the title keeps
            // whatever text an earlier bind set.
            title.text = it
        }
        // Selection depends only on whether an IsSelectedComponent is present. It is set on every
        // call, so it resets even when the text above is left unchanged.
        title.isSelected = data.data[IsSelectedComponent::class.java] is IsSelectedComponent
    }
}
