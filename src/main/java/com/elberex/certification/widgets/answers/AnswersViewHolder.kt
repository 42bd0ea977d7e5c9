/*
 * Binds one answer item of type T into a RecyclerView row and turns its answered and correct state
 * into the row view's enabled, selected and activated flags. Callers pass an item through setItem,
 * which stores it along with the display settings and then calls the subclass's update. The
 * subclass's update can call applyViewState, which reads those stored values, so they must already
 * be set when update runs.
 */
package com.elberex.certification.widgets.answers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.ToggleAnswer

abstract class AnswersViewHolder<T>( itemView: View) : RecyclerView.ViewHolder(itemView) {

    protected var isShowAnswers: Boolean = false
    protected var showAnswerSetting: CertificationSettings.AnswerVisibility = CertificationSettings.AnswerVisibility.Visible
    protected var showRecommendationSetting: Boolean = false
    var actualItem: T? = null
        protected set

    var isSelected: Boolean = false
    var isEnabled: Boolean = false

    /**
     * Keeps the answer-visibility and recommendation settings from the previous call.
     */
    fun setItem(item: T, showAnswers: Boolean) {
        this.actualItem = item
        this.isShowAnswers = showAnswers
        this.update(item)
    }

    fun setItem(item: T, showAnswers: Boolean, showAnswersSetting: CertificationSettings.AnswerVisibility, showRecommendationSetting: Boolean) {
        this.actualItem = item
        this.isShowAnswers = showAnswers
        this.showAnswerSetting = showAnswersSetting
        this.showRecommendationSetting = showRecommendationSetting
        this.update(item)
    }

    protected abstract fun update(item: T)

    /**
     * Example: with answers shown and Visible, a correct answer the user skipped is activated but
     * not selected. With OnlyFailed it stays unactivated unless the whole question was correct and
     * this answer was both picked and correct.
     */
    protected fun applyViewState(itemParentView: View, isQuestionCorrect: Boolean) {
        val selected = (this.actualItem as? Answer)?.isAnswered() == true
        // A ToggleAnswer's own variant check takes precedence; other Answers fall back to
        // isCorrect, and items that are not Answers count as incorrect.
        val correct = (this.actualItem as? ToggleAnswer)?.isCorrectVariant() ?: (this.actualItem as? Answer)?.isCorrect() == true

        itemParentView.isClickable = !isShowAnswers

        if (isShowAnswers) {
            when (showAnswerSetting) {
                CertificationSettings.AnswerVisibility.Hidden -> {
                    itemParentView.isEnabled = true
                    itemParentView.isSelected = selected
                    itemParentView.isActivated = selected && correct
                }
                CertificationSettings.AnswerVisibility.OnlyFailed -> {
                    itemParentView.isEnabled = false
                    itemParentView.isSelected = selected
                    itemParentView.isActivated = if (isQuestionCorrect) {
                        selected && correct
                    }
                    else {
                        false
                    }
                }
                CertificationSettings.AnswerVisibility.Visible -> {
                    itemParentView.isEnabled = false
                    itemParentView.isSelected = selected
                    itemParentView.isActivated = correct
                }
                else -> {}
            }
        }
        else {
            // Before answers are revealed, correctness is never shown; only the user's pick is.
            itemParentView.isActivated = false
            itemParentView.isEnabled = true
            itemParentView.isSelected = selected
        }
    }
}
