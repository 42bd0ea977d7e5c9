/*
 * Lists the answer components of one survey question in a RecyclerView. Each ComponentData is
 * classified by which component class its data map holds. The classification becomes a view-type
 * constant, and that constant selects the layout and holder created in onCreateViewHolder.
 * showQuestionAnswers replaces the whole list and redraws every row.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageMultipleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StringMultipleOptionComponent
import com.elberex.core.data.StringOptionComponent
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class SurveyQuestionAnswersAdapter(
        private val presenter: SurveyAnswersDetailsPresenter
) : ListAdapter<SurveyAnswersDetailsPresenter, ComponentData, ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter>>(presenter) {

    private val items: ArrayList<ComponentData> = ArrayList()

    /**
     * The checks run in a fixed order and the first match wins. For example, an item holding both
     * a StringOptionComponent and an ImageComponent gets typeStringOption. Because of the safe
     * cast, a map entry of the wrong type counts as absent. An item with none of the five
     * components falls through to typeComment.
     */
    override fun getItemViewType(position: Int): Int {
        val progressComponent = items[position].data[ProgressComponent::class.java] as? ProgressComponent
        if (progressComponent != null) {
            return typeQuestion
        }
        val stringOptionComponent = items[position].data[StringOptionComponent::class.java] as? StringOptionComponent
        if (stringOptionComponent != null) {
            return typeStringOption
        }
        val stringMultipleOptionComponent = items[position].data[StringMultipleOptionComponent::class.java] as? StringMultipleOptionComponent
        if (stringMultipleOptionComponent != null) {
            return typeStringMultipleOption
        }
        val imageComponent = items[position].data[ImageComponent::class.java] as? ImageComponent
        if (imageComponent != null) {
            return typeImageOption
        }
        val imageMultipleComponent = items[position].data[ImageMultipleComponent::class.java] as? ImageMultipleComponent
        if (imageMultipleComponent != null) {
            return typeImageMultipleOption
        }
        return typeComment
    }

    fun showQuestionAnswers(answers: List<ComponentData>) {
        // The answers are copied into the adapter's own list, so later changes to the caller's
        // list are not seen until the next call. An empty list leaves zero rows.
        items.clear()
        items.addAll(answers)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): ComponentData = items[position]

    override fun getItemCount(): Int = items.size

    /**
     * These values are the view types returned by getItemViewType and switched on in
     * onCreateViewHolder.
     */
    companion object {
        const val typeQuestion = 0
        const val typeStringOption = 1
        const val typeStringMultipleOption = 2
        const val typeImageOption = 3
        const val typeImageMultipleOption = 4
        const val typeComment = 5
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: SurveyAnswersDetailsPresenter): ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter> {
        return when (type) {
            typeQuestion -> QuestionHolder(inflateView(parent, R.layout.item_question_component), presenter)
            typeStringOption -> StringOptionHolder(inflateView(parent, R.layout.item_string_option_component), presenter)
            typeStringMultipleOption -> StringMultipleOptionHolder(inflateView(parent, R.layout.item_string_multiple_option_component), presenter)
            typeImageOption -> ImageOptionHolder(inflateView(parent, R.layout.item_image_option_component), presenter)
            typeImageMultipleOption -> ImageMultipleOptionHolder(inflateView(parent, R.layout.item_image_multiple_option_component), presenter)
            else -> CommentHolder(inflateView(parent, R.layout.item_comment_component), presenter)
        }
    }
}
