/*
 * Fills a title, a description and a date from a ComponentData map keyed by component class. Every
 * constructor calls init to inflate the layout, and setComponent reads the two optional
 * components. A component that is absent leaves its views showing whatever they held before.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleDescriptionComponent

class TitleDescriptionComponentView : FrameLayout {

	private val title: TextView by lazy { findViewById(R.id.title) }
	private val description: TextView by lazy { findViewById(R.id.description) }
	private val date: TextView by lazy { findViewById(R.id.date) }

	constructor(context: Context) : super(context){
		init()
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
		init()
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
			: super(context, attrs, defStyleAttr){
		init()
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
			: super(context, attrs, defStyleAttr, defStyleRes){
		init()
	}

	private fun init(){
		// Inflating with a null root ignores the layout root's own layout_ attributes; addView
		// then attaches it with this FrameLayout's default parameters.
		addView(inflate(getContext(), R.layout.title_description_component_layout, null))
	}


	fun setComponent(component: ComponentData) {
		(component.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent)?.let {
			title.text = it.title
			description.text = it.description
			// descriptionColor is resolved as a color resource id through ContextCompat.
			description.setTextColor(ContextCompat.getColor(getContext(), it.descriptionColor))
			// An empty description, like an empty date below, hides its view instead of leaving a
			// blank gap.
			description.visibility = if (it.description.isEmpty()) View.GONE else View.VISIBLE
		}

		(component.data[StringDateComponent::class.java] as? StringDateComponent)?.let {
			date.text = it.date
			date.visibility = if (it.date.isEmpty()) View.GONE else View.VISIBLE
		}
	}
}
