/*
 * Shows one string option of a multiple-choice list. Each constructor inflates the item_mcq layout
 * into this FrameLayout and keeps its title TextView. setData then fills that title and its
 * selected state from a ComponentData.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.StringOptionComponent
import com.elberex.myteam.R

class StringOptionComponentView : FrameLayout {
    private val title: TextView

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.item_mcq, this)
        title = findViewById(R.id.title)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_mcq, this)
        title = findViewById(R.id.title)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_mcq, this)
        title = findViewById(R.id.title)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.item_mcq, this)
        title = findViewById(R.id.title)
    }

    /**
     * Components are looked up in data.data by their class. A missing StringOptionComponent or a
     * null option leaves the current title text unchanged.
     */
    fun setData(data: ComponentData) {
        (data.data[StringOptionComponent::class.java] as? StringOptionComponent)?.let {
            it.option?.let { optionText ->
                title.text = optionText
            }
        }
        // This line runs on every call. The title is selected only when an IsSelectedComponent is
        // stored under its class key, so a call without one clears an earlier selection.
        title.isSelected = data.data[IsSelectedComponent::class.java] is IsSelectedComponent
    }
}
