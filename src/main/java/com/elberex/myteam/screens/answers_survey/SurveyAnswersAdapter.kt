/*
 * Keeps a flat list of component rows for the survey answers screen and picks a holder for each
 * row by what that row's data map contains. Rows arrive in order: showHeader puts the header at
 * position 0, then showAnswers inserts below it from position 1. clearItems empties the list so
 * the sequence can start over.
 */
package com.elberex.myteam.screens.answers_survey

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.EmptyComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.inflate
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class SurveyAnswersAdapter(presenter: SurveyAnswersPresenter) :
    ListAdapter<SurveyAnswersPresenter, ComponentData, ScreenViewHolder<ComponentData, SurveyAnswersPresenter>>(
        presenter
    ) {

    companion object {
        const val typeHeader = 1
        const val typeEmpty = 2
    }

    private val items: MutableList<ComponentData> = arrayListOf()

    override fun getItem(position: Int): ComponentData {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A row carrying both markers counts as a header; any other row gets the base type, which
     * onCreateViewHolder turns into a QuestionHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            (items[position].data[IsHeaderComponent::class.java] as? IsHeaderComponent) != null -> typeHeader
            (items[position].data[EmptyComponent::class.java] as? EmptyComponent) != null -> typeEmpty
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: SurveyAnswersPresenter
    ): ScreenViewHolder<ComponentData, SurveyAnswersPresenter> {
        return when (type) {
            typeHeader -> HeaderHolder(
                parent.inflate(R.layout.item_survey_answers_header_holder),
                presenter
            )
            typeEmpty -> EmptyHolder(
                parent.inflate(R.layout.item_survey_answers_empty_holder),
                presenter
            )
            else -> QuestionHolder(
                parent.inflate(R.layout.item_survey_answers_question_holder),
                presenter
            )
        }
    }

    /**
     * Inserts at 0 and signals the insertion, so the shown list stays in step with items.
     */
    fun showHeader(headerComponentData: ComponentData) {
        items.add(0, headerComponentData)
        notifyItemInserted(0)
    }

    /**
     * addAll at index 1 throws IndexOutOfBoundsException on an empty list, so showHeader must run
     * first; for example, a header plus 3 answers fills positions 0 to 3.
     */
    fun showAnswers(items: List<ComponentData>) {
        this.items.addAll(1, items)
        notifyItemRangeInserted(1, items.size)
    }

    /**
     * Refreshes the whole list, since the number of removed rows is not reported.
     */
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }
}
