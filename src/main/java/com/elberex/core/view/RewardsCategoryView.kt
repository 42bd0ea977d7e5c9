/*
 * Shows a reward category heading as one line that joins the category name with a pluralized
 * points count, both read from a ComponentData's class-keyed map.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.PointsComponent
import com.elberex.core.quantityString

class RewardsCategoryView : FrameLayout {

    /**
     * No layout is inflated here, so this id is found only among children added to the view from
     * outside, such as views declared inside it in XML.
     */
    private val rewardCategory by lazy { findViewById<TextView>(R.id.reward_category) }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * A missing category gives an empty name and missing points count as 0. For a category "Gold"
     * with 5 points, the text is "Gold, " followed by the common_point_number_text plural
     * formatted for 5.
     */
    fun setData(data: ComponentData) {
        val categoryName = (data.data[CategoryComponent::class.java] as? CategoryComponent)?.category ?: ""
        val points = (data.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
        val text = categoryName + ", " + quantityString(
            context,
            R.plurals.common_point_number_text,
            points,
            points
        )
        rewardCategory.text = text
    }
}
