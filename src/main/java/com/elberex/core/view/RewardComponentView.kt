/*
 * Shows one reward tile whose contents depend on which component objects a ComponentData holds in
 * its data map, keyed by component class. Each constructor inflates the reward_component layout
 * into the view. setMaterial is the single entry point. It uses the presence of each marker
 * component as a show or hide flag, tints the image when the reward is locked, and copies text
 * from the title, description and category components into their labels.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.setComponent
import com.elberex.core.view.image.ElberexImageView

class RewardComponentView : FrameLayout {

    /**
     * Each lookup runs on first access, which happens in setMaterial after init has added the
     * inflated layout, so the ids resolve inside that layout.
     */
    private val isNew by lazy { findViewById<TextView>(R.id.is_new) }
    private val comment by lazy { findViewById<AppCompatImageView>(R.id.comment) }
    private val lock by lazy { findViewById<AppCompatImageView>(R.id.lock) }
    private val image by lazy { findViewById<ElberexImageView>(R.id.image) }
    private val score by lazy { findViewById<TextView>(R.id.score) }
    private val name by lazy { findViewById<TextView>(R.id.name) }
    private val category by lazy { findViewById<TextView>(R.id.category) }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        addView(
            View.inflate(
                context,
                R.layout.reward_component,
                null
            )
        )
    }

    fun setMaterial(material: ComponentData) {

        // Only the type of the entry stored under the class key matters. A missing key gives null,
        // which fails the is-check and hides the badge.
        isNew.visibility = if (material.data[IsNewComponent::class.java] is IsNewComponent)
            View.VISIBLE
        else View.GONE
        comment.visibility =
            if (material.data[HasCommentComponent::class.java] is HasCommentComponent)
                View.VISIBLE
            else View.GONE
        lock.visibility = if (material.data[IsLockComponent::class.java] is IsLockComponent)
            View.VISIBLE
        else View.GONE
        // Locked materials get the surfaceTransparent color filter over the image. Otherwise the
        // filter is cleared, which removes a tint left by an earlier locked material passed to
        // this same view.
        if (material.data[IsLockComponent::class.java] is IsLockComponent) {
            image.setColorFilter(ContextCompat.getColor(context, R.color.surfaceTransparent))
        } else image.colorFilter = null

        image.setComponent(material)
        (material.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent)?.let {
            score.text = it.title
            name.text = it.description
            score.setTextColor(ContextCompat.getColor(context, it.descriptionColor))
        }

        if (material.data[IsLockComponent::class.java] is IsLockComponent) {
            image.setColorFilter(ContextCompat.getColor(context, R.color.surfaceTransparent))
        } else image.colorFilter = null
        if (material.data[CategoryComponent::class.java] is CategoryComponent) {
            category.visibility = View.VISIBLE
            category.text = (material.data[CategoryComponent::class.java] as? CategoryComponent)?.category
        } else {
            category.visibility = View.GONE
        }

    }
}
