/*
 * Binds one CompetencyResultItem to a row view. The title, progress bar and percent label are
 * looked up lazily when refreshState first runs and are reused afterwards, and the same progress
 * integer fills both the bar and the text.
 */
package com.elberex.attestation.screens.common.competency

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class CompetencyResultViewHolder(
        view: View,
        presenter: Presenter<*, *, *, *>
) : ScreenViewHolder<CompetencyResultItem, Presenter<*, *, *, *>>(
        view, presenter) {

    private val title: TextView by lazy {
        itemView.findViewById<TextView>(R.id.title)
    }

    private val progress: ProgressBar by lazy {
        itemView.findViewById<ProgressBar>(R.id.progress)
    }

    private val percent: TextView by lazy {
        itemView.findViewById<TextView>(R.id.percent)
    }

    override fun refreshState(actualData: CompetencyResultItem) {
        title.text = actualData.title
        progress.progress = actualData.progress
        // The doubled %% prints a literal percent sign, so a progress of 75 renders as 75%.
        percent.text = String.format("%d%%", actualData.progress)
    }
}
