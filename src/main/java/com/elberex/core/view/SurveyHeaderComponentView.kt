/*
 * Header for a survey entry: each constructor inflates the same layout into this frame. setData
 * fills the icon, title and date line from components that it looks up by class in the data's map.
 * The child views are found lazily, so they resolve only after inflation has run.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.setComponent
import com.elberex.core.string
import com.elberex.core.view.image.ElberexImageView

class SurveyHeaderComponentView : FrameLayout {

    private val surveyIcon: ElberexImageView by lazy {
        findViewById<ElberexImageView>(R.id.survey_icon)
    }

    private val surveyTitle: TextView by lazy {
        findViewById<TextView>(R.id.survey_title)
    }

    private val surveyDate: TextView by lazy {
        findViewById<TextView>(R.id.survey_date)
    }

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.item_survey_answers_header_component_holder, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        inflate(context, R.layout.item_survey_answers_header_component_holder, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.item_survey_answers_header_component_holder, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.item_survey_answers_header_component_holder, this)
    }

    fun setData(data: ComponentData) {
        surveyIcon.setComponent(data)

        // A missing or differently typed entry gives null, which clears the title text.
        val title = (data.data[TitleComponent::class.java] as? TitleComponent)?.title
        surveyTitle.text = title

        val text = StringBuilder()

        // The line always starts with the localized prefix. With a date it becomes the prefix, a
        // space and the date string, and without one it is just the prefix.
        text.append(context.string(R.string.myteam_passed_text))
        (data.data[StringDateComponent::class.java] as? StringDateComponent)?.date?.let { date ->
            text.append(" ")
            text.append(date)
        }

        surveyDate.text = text.toString()
    }
}
