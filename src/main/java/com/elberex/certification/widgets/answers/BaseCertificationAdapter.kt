/*
 * Holds the list of answer items for a RecyclerView, tracks which row positions are selected, and
 * passes the answer-display settings to each holder as it binds. Selection changes and the two
 * settings setters only change stored state, so they reach the rows on the next bind. setItems and
 * a changed showAnswers trigger a full rebind.
 */
package com.elberex.certification.widgets.answers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArraySet
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.data.CertificationSettings

abstract class BaseCertificationAdapter<HOLDER : AnswersViewHolder<ITEM>, ITEM> : RecyclerView.Adapter<HOLDER>() {
    private val mutableItems = mutableListOf<ITEM>()

    val items: List<ITEM>
        get() = mutableItems

    private var showAnswers = false
    private var showAnswersSetting: CertificationSettings.AnswerVisibility = CertificationSettings.AnswerVisibility.Visible
    private var showRecommendationSetting: Boolean = false
    /** Выбранные айтемы */
    private val selection: MutableCollection<Int> = ArraySet()

    var isAnswersEnabled = true

    /**
     * The selected and enabled flags are set before setItem, so they are already in place when
     * setItem runs the holder's update.
     */
    override fun onBindViewHolder(holder: HOLDER, position: Int) {
        holder?.isSelected = selection.contains(position)
        holder?.isEnabled = isAnswersEnabled
        holder?.setItem(items[position], isShowAnswers(position), showAnswersSetting, showRecommendationSetting)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Copies the given list, so later changes to the caller's list don't show until it is passed
     * in again.
     */
    open fun setItems(items: List<ITEM>) {
        mutableItems.clear()
        mutableItems.addAll(items)
        notifyDataSetChanged()
    }

    fun showAnswers(show: Boolean) {
        if (showAnswers != show) {
            showAnswers = show
            notifyDataSetChanged()
        }
    }

    fun setShowAnswersSetting(showAnswersSetting: CertificationSettings.AnswerVisibility) {
        this.showAnswersSetting = showAnswersSetting
    }

    /**
     * Subclasses can override this to reveal answers for some positions only.
     */
    open fun isShowAnswers(position: Int) = showAnswers

    protected fun inflate(parent: ViewGroup, layoutId: Int): View {
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }

    open fun setSelected(position: Int, selected: Boolean) {
        if (selected) selection.add(position) else selection.remove(position)
    }

    val isAllSelected: Boolean
        get() {
            // Example: with three items and positions 0 and 2 selected, this compares 2 against 3
            // and gives false.
            return selection.size == itemCount
        }

    fun hasSelectedItems(): Boolean {
        return selection.size > 0
    }

    fun isSelected(pos: Int): Boolean {
        return selection.contains(pos)
    }

    fun clearSelection() {
        selection.clear()
    }

    val selectedItems: Array<Int>
        get() = selection.toTypedArray()

    fun setShowRecommendationSetting(showRecommendationSetting: Boolean) {
        this.showRecommendationSetting = showRecommendationSetting
    }
}
