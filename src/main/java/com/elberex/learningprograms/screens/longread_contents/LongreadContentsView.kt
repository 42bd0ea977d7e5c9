/*
 * Shows a bottom sheet with a contents list of sections, a title, a completion percentage and a
 * progress bar, and the presenter fills each of these in through the public setters. The views are
 * looked up lazily from superRoot on first use. The list adapter is built in bindView, so bindView
 * must run before setItems is called.
 */
package com.elberex.learningprograms.screens.longread_contents

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.services.Notifier
import com.elberex.learning_programs.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class LongreadContentsView : BottomSheetView<LongreadContentsPresenter>() {
    /**
     * Set in bindView; calling setItems before that throws, because this lateinit property is
     * still uninitialized.
     */
    private lateinit var adapter: LongreadContentsAdapter

    private val title: TextView by lazy { superRoot.findViewById(R.id.title) }
    private val percent: TextView by lazy { superRoot.findViewById(R.id.percent) }
    private val progress: ProgressBar by lazy { superRoot.findViewById(R.id.progress) }
    private val list: RecyclerView by lazy { superRoot.findViewById(R.id.list) }

    override fun getLayoutId(): Int {
        return R.layout.screen_longread_contents
    }

    override fun isTransparent(): Boolean {
        return true
    }

    override fun bindView(view: View) {
        adapter = LongreadContentsAdapter(presenter)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    override fun isAutoExpandable(): Boolean {
        return false
    }

    fun setItems(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    /**
     * Formats the whole number with PERCENT, so 42 is shown as 42%.
     */
    fun setPercent(value: Int) {
        percent.text = PERCENT.format(value)
    }

    /**
     * Sets the sheet state straight to expanded; no other method in this class changes the sheet
     * state.
     */
    fun expandScreen() {
        setStateBottomSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun setProgress(value: Int) {
        progress.progress = value
    }

    fun setContentsTitle(title: String) {
        this.title.text = title
    }

    fun showUnavailableSection() {
        Notifier.notify(
            root,
            R.string.lj_you_need_to_read_previous_pages_first_error,
            Notifier.Length.LONG
        )
    }

    companion object {
        const val PERCENT = "%d%%"
    }
}
