/*
 * Binds one question into a pager page: a numbered title, an optional description, an optional
 * recommendation note that can collapse and expand, and a grid of answers served by
 * McqAnswersAdapter. The grid's column count is worked out again on every layout pass from the
 * list's width, and some row types take up a whole grid row. Answer taps come back from the
 * adapter through onSelect. They go on to the answers listener, and toggle answers also trigger
 * haptics and go to the question listener. Each call to update builds and attaches a new adapter
 * before it fills in the question's data.
 */
package com.elberex.certification.widgets.pager.mcq

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.answers.mcq.McqAnswersAdapter
import com.elberex.certification.widgets.pager.QuestionListener
import com.elberex.core.toMarkDown
import com.elberex.core.app.BaseApp
import com.elberex.core.services.haptics.HapticsService
import com.elberex.screens.android.screen.list.OnEmptyListener

class McqPagerViewHolder(
    view: View,
    private val questionListener: QuestionListener?,
    private val answersListener: SelectionListener<Item>?,
    questionCount: Int,
    isTablet: Boolean,
) :
    AnswersViewHolder<Question<*>>(view), SelectionListener<Item>, OnEmptyListener {

    private val hapticsService: HapticsService =
        BaseApp.getApplication().getAssembly().getInstance(HapticsService::class.java)

    /**
     * This is a var because update replaces the adapter. The span lookup and onSelect always read
     * whichever adapter is current.
     */
    private var adapter: McqAnswersAdapter = McqAnswersAdapter(this@McqPagerViewHolder)

    private val questionCount = questionCount

    private val title: TextView = view.findViewById(R.id.title)
    private val description: TextView = view.findViewById(R.id.description)
    private val list: RecyclerView = view.findViewById(R.id.list)
    /**
     * The starting column count is 5 on tablets and 2 otherwise. The layout listener replaces it
     * once the list has a measured width.
     */
    private val manager = GridLayoutManager(
        list.context,
        if (isTablet) {
            COLUMN_MAX
        } else {
            COLUMN_MIN
        }
    )

    init {
        list.adapter = adapter
        list.isNestedScrollingEnabled = false
        val observer = view.viewTreeObserver
        // This runs on every global layout of the item view, not only once, so the column count
        // follows width changes.
        observer.addOnGlobalLayoutListener {
            // Usable width excludes horizontal padding. For example, 1000 px measured with 20 px
            // padding on each side gives 960 px.
            val width = list.measuredWidth - list.paddingLeft - list.paddingRight
            val count = getSpanCount(width)

            manager.spanCount = count
        }
    }

    /**
     * Property initializers run top to bottom. This lookup only exists after the first init block,
     * so it is attached in the second one.
     */
    private val spanSizeLookUp = object : GridLayoutManager.SpanSizeLookup() {

        // Full-width rows return the current span count, so their size changes when the layout
        // listener changes the column count.
        override fun getSpanSize(position: Int): Int {
            val type = adapter.getItemViewType(position)
            val spanCount = manager.spanCount

            // MCQ, image preview and comment rows take the whole row
            return if (type == McqAnswersAdapter.TYPE_MCQ ||
                type == McqAnswersAdapter.TYPE_IMAGE_PREVIEW ||
                type == McqAnswersAdapter.TYPE_COMMENT
            ) {
                spanCount
            } else {
                1
            }
        }
    }

    init {
        manager.spanSizeLookup = spanSizeLookUp
        list.layoutManager = manager
    }

    private val annotationContainer: ViewGroup = view.findViewById(R.id.annotation_container)
    private val annotationIcon: ImageView = view.findViewById(R.id.annotation_icon)

    private val annotationText: TextView = view.findViewById(R.id.annotation_text)

    private val annotationTitle: TextView = view.findViewById(R.id.annotation_title)

    private val seeAllBtn: TextView = view.findViewById(R.id.see_all_btn)

    /**
     * Tapping "see all" removes the line limit. The post check in update then keeps the button
     * hidden, because maxLines no longer equals the collapsed limit.
     */
    init {
        seeAllBtn.setOnClickListener {
            annotationText.maxLines = Int.MAX_VALUE
            seeAllBtn.visibility = View.GONE
        }
    }

    /**
     * The count is how many squares fit across, then clamped to 2..5. For example, 960 px with 180
     * px squares gives 5.33, so 5. A width of 300 px gives 1, which is raised to 2. A width of 0
     * gives 2.
     */
    private fun getSpanCount(width: Int): Int {
        val columnCount = (width.toFloat() / list.context.resources
            .getDimensionPixelSize(R.dimen.certification_square_size)).toInt()
        return columnCount.coerceAtMost(COLUMN_MAX).coerceAtLeast(COLUMN_MIN)
    }

    override fun onNotEmpty() = Unit

    override fun onEmpty() = Unit

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        // Selections are ignored when no question is bound.
        val question = actualItem ?: return

        answersListener?.onSelect(item, position, selected)

        val absolutePos = absoluteAdapterPosition

        // A position of -1 skips haptics and the question callback. The question listener gets the
        // page's absolute position and whether any answer is still selected.
        if (item is ToggleAnswer && position != -1) {
            hapticsService.trigger(itemView)
            questionListener?.onSelect(question, absolutePos, adapter.hasSelectedItems())
        }
    }

    override fun update(item: Question<*>) {
        // A new adapter is attached on each bind, replacing the one that the span lookup and
        // onSelect use.
        adapter = McqAnswersAdapter(this)
        adapter.setQuestionCorrect(item.isCorrect())
        list.adapter = adapter
        adapter.isAnswersEnabled = isEnabled
        // The page position is 0-based, so position 0 shows as "1. " before the title.
        val number =
            absoluteAdapterPosition + 1
        title.text = "$number. ${item.title}"

        if (item.description.isNullOrEmpty()) {
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
            description.text = item.description
        }

        // The annotation is hidden when answers are visible and the question is correct. Otherwise
        // it is shown only when there is a recommendation and the recommendation setting is on.
        if (showAnswerSetting == CertificationSettings.AnswerVisibility.Visible &&
            item.isCorrect()
        ) {
            annotationContainer.visibility = View.GONE
        } else {
            if (item.recommendation.isNullOrEmpty() || !showRecommendationSetting) {
                annotationContainer.visibility = View.GONE
            } else {
                annotationContainer.visibility = View.VISIBLE
                annotationIcon.setImageResource(R.drawable.ic_info_squared)
                annotationTitle.text =
                    itemView.context.getString(R.string.common_recommendation_text)

                annotationText.toMarkDown(item.recommendation)

                // The check is posted so that lineCount is read after the text has been laid out.
                // The button appears only when the text is longer than 7 lines and is still
                // limited to 7.
                annotationText.post {
                    if (annotationText.lineCount <= maxCollapsedLinesCount) {
                        seeAllBtn.visibility = View.GONE
                    } else {
                        if (annotationText.maxLines == maxCollapsedLinesCount) {
                            seeAllBtn.visibility = View.VISIBLE
                        } else {
                            seeAllBtn.visibility = View.GONE
                        }
                    }
                }
            }
        }
        // This checks the count of the adapter created above, before setItems is called on it.
        if (adapter.itemCount == 0) {
            itemView.scrollTo(0, 0)
        }

        // The multiple-answers mode is set before items are added, so the new items are shown
        // under it.
        if (item is McqQuestion) {
            adapter.setMultipleAnswers(item.isMultipleAnswers)
        }

        adapter.setItems(item.items)
        adapter.showAnswers(isShowAnswers)
        adapter.setShowAnswersSetting(showAnswerSetting)
    }

    companion object {
        private const val COLUMN_MIN = 2

        private const val COLUMN_MAX = 5

        /**
         * This is compared with both the annotation's line count and its current maxLines.
         */
        private const val maxCollapsedLinesCount = 7
    }
}
