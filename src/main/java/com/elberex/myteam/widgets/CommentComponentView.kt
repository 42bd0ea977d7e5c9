/*
 * Shows one comment string taken from a ComponentData map keyed by component class. Each of the
 * four standard view constructors inflates the same layout into this FrameLayout and caches the
 * text view. Because that view is looked up once, setData can be called any number of times to
 * rebind the same instance.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.myteam.R

class CommentComponentView : FrameLayout {
    private val commentText: TextView

    constructor(context: Context) : super(context) {
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById on the next line can find comment_text.
        View.inflate(context, R.layout.item_comment_component_view, this)
        commentText = findViewById(R.id.comment_text)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_comment_component_view, this)
        commentText = findViewById(R.id.comment_text)
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_comment_component_view, this)
        commentText = findViewById(R.id.comment_text)
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.item_comment_component_view, this)
        commentText = findViewById(R.id.comment_text)
    }

    /**
     * Looks up the entry under CommentComponent's class. If it is missing or of another type, the
     * text is set to null, which shows empty text and clears any earlier comment.
     */
    fun setData(data: ComponentData) {
        commentText.text = (data.data[CommentComponent::class.java] as? CommentComponent)?.comment
    }
}
