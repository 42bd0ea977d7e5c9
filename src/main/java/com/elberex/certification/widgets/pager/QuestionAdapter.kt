/*
 * Pages a list of questions: each McqQuestion and DndQuestion gets its own layout and view holder,
 * and any other question gets an empty holder. The adapter passes itself to each page holder as
 * its QuestionListener. When a page reports a selection, the adapter updates its own selection
 * state and then forwards the event to the outside listener.
 */
package com.elberex.certification.widgets.pager

import android.view.View
import android.view.ViewGroup

import com.elberex.certification.R
import com.elberex.certification.data.DndQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.BaseCertificationAdapter
import com.elberex.certification.widgets.answers.EmptyViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.pager.dnd.DndPagerViewHolder
import com.elberex.certification.widgets.pager.mcq.McqPagerViewHolder

class QuestionAdapter(private val isTablet: Boolean) :
    BaseCertificationAdapter<AnswersViewHolder<Question<*>>, Question<*>>(), QuestionListener {
    private var answersListener: SelectionListener<Item>? = null
    private var questionListener: com.elberex.certification.widgets.pager.QuestionListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AnswersViewHolder<Question<*>> {
        val view: View
        return when (viewType) {
            PAGE_MCQ -> {
                view = inflate(parent, R.layout.item_page_mcq)
                // answersListener and itemCount are passed in when the holder is created. Set the
                // answers listener before holders are created, because existing holders keep the
                // value they were given.
                McqPagerViewHolder(view, this, answersListener, itemCount, isTablet)
            }
            PAGE_DND -> {
                view = inflate(parent, R.layout.item_page_dnd)
                DndPagerViewHolder(view, this, answersListener)
            }
            else -> EmptyViewHolder(parent.context)
        }
    }

    /**
     * The type check runs on the item at each position, and the MCQ check comes first.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items.get(position) is McqQuestion) {
            PAGE_MCQ
        } else if (items.get(position) is DndQuestion) {
            PAGE_DND
        } else {
            super.getItemViewType(position)
        }
    }

    /**
     * A question's own isShowAnswers flag reveals answers even when the base rule would not.
     */
    override fun isShowAnswers(position: Int): Boolean {
        return items[position].isShowAnswers || super.isShowAnswers(position)
    }

    fun setAnswersListener(answersListener: SelectionListener<Item>) {
        this.answersListener = answersListener
    }

    fun setQuestionListener(questionListener: QuestionListener) {
        this.questionListener = questionListener
    }

    /**
     * The selection is stored before the outside listener is called, so the listener sees the
     * updated state.
     */
    override fun onSelect(item: Question<*>, position: Int, hasSelection: Boolean) {
        setSelected(position, hasSelection)
        if (questionListener != null) {
            questionListener!!.onSelect(item, position, hasSelection)
        }
    }

    companion object {
        private const val PAGE_MCQ = 0
        private const val PAGE_DND = 1
    }
}
