/*
 * Shows one survey question as a numbered title, an optional comment, the chosen text answers and
 * a horizontal strip of chosen images. Each constructor inflates the same layout into this
 * FrameLayout and attaches the image RecyclerView to a private adapter. setData then reads the
 * parts of a ComponentData map keyed by component class and shows or hides each block. Taps on
 * image items are passed up through the RecyclerView to this view, so one listener set on this
 * view covers the whole card.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StringOptionsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.dp
import com.elberex.core.inflate
import com.elberex.core.screens.rewards_cmn.SpaceItemDecoration
import com.elberex.core.view.image.ElberexImageView

class SurveyQuestionComponentView : FrameLayout {

	/**
	 * Initialized before any constructor body runs, so each body can attach it straight away.
	 */
	private val imageAdapter = ImageAdapter()

	/**
	 * All four constructors repeat the same setup so the view works whichever one code or XML
	 * inflation calls. The layout must be inflated before imageOptionList is first read, because
	 * its lazy lookup runs findViewById once and keeps the result.
	 */
	constructor(context: Context): super(context){
		inflate(getContext(), R.layout.item_survey_answers_question_component_holder, this)
		imageOptionList.adapter = imageAdapter
		imageOptionList.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
		val dp = dp(context, 4)
		imageOptionList.addItemDecoration(SpaceItemDecoration().left(dp).right(dp))
	}

	constructor(context: Context, attrs: AttributeSet?): super(context, attrs){
		inflate(getContext(), R.layout.item_survey_answers_question_component_holder, this)
		imageOptionList.adapter = imageAdapter
		imageOptionList.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
		val dp = dp(context, 4)
		imageOptionList.addItemDecoration(SpaceItemDecoration().left(dp).right(dp))
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr){
		inflate(getContext(), R.layout.item_survey_answers_question_component_holder, this)
		imageOptionList.adapter = imageAdapter
		imageOptionList.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
		val dp = dp(context, 4)
		imageOptionList.addItemDecoration(SpaceItemDecoration().left(dp).right(dp))
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(
	    context, attrs, defStyleAttr, defStyleRes){
		inflate(getContext(), R.layout.item_survey_answers_question_component_holder, this)
		imageOptionList.adapter = imageAdapter
		imageOptionList.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
		val dp = dp(context, 4)
		imageOptionList.addItemDecoration(SpaceItemDecoration().left(dp).right(dp))
	}

	/**
	 * Kotlin creates these lazy delegates before the constructor bodies run, but each lookup only
	 * happens on first use, after inflate has added the layout.
	 */
	private val imageOptionList: RecyclerView by lazy { findViewById(R.id.image_option_list) }
	private val questionText: TextView by lazy { findViewById(R.id.question_text) }
	private val commentTextLayout: LinearLayout by lazy { findViewById(R.id.comment_text_layout) }
	private val commentText: TextView by lazy { findViewById(R.id.comment_text) }
	private val answerText: TextView by lazy { findViewById(R.id.answer_text) }
	private val imageOptionListLayout: FrameLayout by lazy { findViewById(R.id.image_option_list_layout) }

	override fun setOnClickListener(l: OnClickListener?) {
		super.setOnClickListener(l)
		// Taps caught by the RecyclerView itself are redirected to this view's listener; this
		// forwarding is only wired once a listener has been set here.
		imageOptionList.setOnClickListener { performClick() }
	}

	fun setData(data: ComponentData) {
		// Builds the question line: progress count 3.0 and title "Age?" give "3. Age?". toInt
		// drops any fraction, and with neither component the text is empty.
		val sb = StringBuilder()
		( data.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
			sb.append(it.count.toInt().toString() + ". ")
		}

		(data.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
			sb.append(it)
		}

		questionText.text = sb.toString()

		(data.data[CommentComponent::class.java] as? CommentComponent)?.comment?.let {
			// The comment block is shown only for a non-null comment; a missing component or a
			// null comment falls through to the run branch that hides it.
			commentTextLayout.visibility = View.VISIBLE
			commentText.text = it
		}?: run{
			commentTextLayout.visibility = View.GONE
		}

		(data.data[StringOptionsComponent::class.java] as? StringOptionsComponent)?.let {
			answerText.visibility = View.VISIBLE
			// The answers are joined into one line, so ["Yes", "Often"] becomes "Yes; Often".
			answerText.text = it.options.joinToString("; ")
		}?: run{
			answerText.visibility = View.GONE
		}

		(data.data[ImageOptionsComponent::class.java] as? ImageOptionsComponent)?.let {
			imageOptionListLayout.visibility = View.VISIBLE
			imageAdapter.setImages(it.images)
		}?: run{
			// With no image component the strip is hidden, but the adapter keeps the images from
			// the previous call.
			imageOptionListLayout.visibility = View.GONE
		}

	}

	/**
	 * Holds its own list, so later changes to the caller's list do not reach the RecyclerView
	 * until setImages is called again.
	 */
	private class ImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
		private val images = mutableListOf<Image>()

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			val holder = object: RecyclerView.ViewHolder(parent.inflate(R.layout.item_image_holder)){}
			holder.itemView.setOnClickListener {
				// parent is the RecyclerView, so an item tap fires the RecyclerView's click
				// listener, which setOnClickListener above routes to this view.
				parent.performClick()
			}
			return holder
		}

		override fun getItemCount(): Int = images.size

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			(holder.itemView as? ElberexImageView)?.setImage(images[position])
		}

		/**
		 * Replaces the whole list and rebinds every item; an empty list clears the strip.
		 */
		fun setImages(images: List<Image>) {
			this.images.clear()
			this.images.addAll(images)
			notifyDataSetChanged()
		}
	}



}
