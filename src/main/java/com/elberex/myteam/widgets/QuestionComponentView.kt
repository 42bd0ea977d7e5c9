/*
 * Shows a question header and an optional image, both taken from a ComponentData map keyed by
 * component class. setData stores the data in componentData, builds the title text and shows or
 * hides the image view. The click listener set by setOnImageClickListener reads the image from
 * componentData at click time, so it reports the image of the latest bind rather than one captured
 * when the listener was set.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.QuestionImageComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.image.ImageOptions
import com.elberex.myteam.R

class QuestionComponentView : FrameLayout {
    private val title: TextView
    private val elberexImage: ElberexImageView
    /**
     * Most recent bound data. It stays null until setData first runs, and while it is null an
     * image click does nothing.
     */
    private var componentData: ComponentData? = null

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.item_question_component_view, this)
        title = findViewById(R.id.title)
        elberexImage = findViewById(R.id.image)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_question_component_view, this)
        title = findViewById(R.id.title)
        elberexImage = findViewById(R.id.image)
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_question_component_view, this)
        title = findViewById(R.id.title)
        elberexImage = findViewById(R.id.image)
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.item_question_component_view, this)
        title = findViewById(R.id.title)
        elberexImage = findViewById(R.id.image)
    }

    fun setData(data: ComponentData) {
        componentData = data
        val titleText = StringBuilder()
        (data.data[ProgressComponent::class.java] as? ProgressComponent)?.also {
            // Adds a progress prefix. For example, count 3.0 and max 10.0 give "3/10 "; toInt
            // truncates any fraction, and the trailing space separates the prefix from the title.
            titleText.append("${it.count.toInt()}")
                    .append("/")
                    .append("${it.max.toInt()} ")
        }
        (data.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
            // With the prefix above and title "Question", the text becomes "3/10 Question". With
            // neither component, the title is set to empty text.
            titleText.append(it)
        }
        title.text = titleText.toString()

        // Cleared before the lookup, so a previous question's image does not persist when the new
        // data has a different image or none.
        elberexImage.setImage(null)

        (data.data[QuestionImageComponent::class.java] as? QuestionImageComponent)?.also {
            elberexImage.visibility = View.VISIBLE
            // Loads the image at its original size and passes the component's round and errorDesc
            // values through ImageOptions.
            elberexImage.setImage(it.image, ImageOptions(Image.Size.ORIGIN, it.round, it.errorDesc))
        } ?: run {
            // With no QuestionImageComponent, the image view is hidden and takes no layout space.
            elberexImage.visibility = View.GONE
        }
    }

    /**
     * Replaces any earlier click listener on the image. The listener only ever receives a non-null
     * image; a click with no stored data or no question image does nothing.
     */
    fun setOnImageClickListener(listener: (Image) -> Unit) {
        elberexImage.setOnClickListener {
            val image = (componentData
                    ?.data
                    ?.get(QuestionImageComponent::class.java)
                    as? QuestionImageComponent)
                    ?.image
            image?.let { listener(it) }
        }
    }
}
