/*
 * Binds one category row of the results widget: an arc diagram plus labelled counts. The adapter
 * fixes testType when it creates the holder. On each bind, refreshState chooses a title, then
 * shows either a filtered-out placeholder or the content. testType decides which sections are
 * visible, how the arc sectors are laid out, what the labels say and which count goes into which
 * text view. Tapping the row sends the currently bound ResultData to the presenter.
 */
package com.elberex.core.view.results_widget.holders

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintHelper

import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.core.view.results_widget.ResultData
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyResultsTrainingHolder(
        view: View,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>,
        private val testType: TestType
) : ScreenViewHolder<ResultData, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {
    private val arc = itemView.findViewById<ArcSectorDiagram>(R.id.arc)
    private val failed = itemView.findViewById<View>(R.id.failed_layout)
    private val reviewLayout = itemView.findViewById<View>(R.id.review_layout)
    private val notStartedCount = itemView.findViewById<TextView>(R.id.not_started_count)
    private val failedCount = itemView.findViewById<TextView>(R.id.failed_count)
    private val passedCount = itemView.findViewById<TextView>(R.id.passed_count)
    private val approvedCount = itemView.findViewById<TextView>(R.id.approved_count)
    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val notStartedLabel = itemView.findViewById<TextView>(R.id.not_started_count_label)
    private val approvedLabel = itemView.findViewById<TextView>(R.id.approved_count_label)
    private val failedLabel = itemView.findViewById<TextView>(R.id.failed_count_label)
    private val passedLabel = itemView.findViewById<TextView>(R.id.passed_count_label)
    private val contentLayout = itemView.findViewById<ConstraintHelper>(R.id.content_layout)
    private val isFilteredView = itemView.findViewById<View>(R.id.filtered_out)

    init {
        // Registered once per holder, and the holder is passed in rather than its data. A tap
        // therefore reports whatever is bound at tap time, which matters when a recycled holder
        // has been rebound.
        itemView.setOnClickListener { v -> onItemClick(presenter, this, v) }
    }

    private fun onItemClick(
            presenter: BaseProfileMainPresenter<*, *, *, *, *>,
            holder: MyResultsTrainingHolder,
            v: View
    ) {
        presenter.onWidgetClick(
                "results",
                null,
                holder.actualData
        )
    }

    /**
     * The arc's maximum is the sum of all four counts, so the sectors share the arc in proportion.
     * For example, 2 not started, 1 failed, 3 succeeded and 4 participated give a maximum of 10,
     * and the participated sector fills 4/10 of it.
     */
    private fun initData(notStarted: Int, fail: Int, success: Int, participated: Int) {

        arc.setMaxCount((notStarted + fail + success + participated).toFloat())
        // Events get four sectors: success is drawn in the notStarted color and participated in
        // the correct color. Every other type draws three sectors: not started, failed and
        // success.
        if (testType == TestType.EVENTS) {
            arc.setValues(
                    arrayListOf(
                            SectorItem(itemView.context, R.color.appointed, notStarted.toFloat()),
                            SectorItem(itemView.context, R.color.notStarted, success.toFloat()),
                            SectorItem(itemView.context, R.color.wrong, fail.toFloat()),
                            SectorItem(itemView.context, R.color.correct, participated.toFloat())
                    ),
                    true
            )
        } else {
            arc.setValues(
                    arrayListOf(
                            SectorItem(itemView.context, R.color.appointed, notStarted.toFloat()),
                            SectorItem(itemView.context, R.color.wrong, fail.toFloat()),
                            SectorItem(itemView.context, R.color.correct, success.toFloat())
                    ),
                    true
            )
        }
    }

    override fun refreshState(actualData: ResultData) {
        // The all, tests and interviews types take fixed string resources as their title; any
        // other type, such as learning programs or events, shows its moduleName.
        val title = when (actualData.type) {
            ResultData.all -> itemView.context.getString(R.string.myresults_stat_total_title_text)
            ResultData.tests -> itemView.context.getString(R.string.common_tests_text)
            ResultData.interviews -> itemView.context.getString(R.string.common_surveys_text)
            else -> actualData.moduleName
        }
        val data = actualData.amount
        var totalTitle = title
        val total = data.total
        // The placeholder appears only when the filter has emptied the row and the total is also
        // zero. A row flagged isEmptyByFilter that still has a nonzero total shows its normal
        // content. INVISIBLE keeps the content's space in the layout, whereas GONE removes it.
        if (actualData.isEmptyByFilter && total == 0) {
            isFilteredView.visibility = View.VISIBLE
            contentLayout.visibility = View.INVISIBLE
            failed.visibility = View.GONE
            reviewLayout.visibility = View.GONE
        } else {
            // Appends the total, so a title such as "Tests" with a total of 12 reads "Tests, 12".
            // In the placeholder branch the plain title is kept.
            if (actualData.showTotalCount){
                totalTitle += ", ${data.total}"
            }


            isFilteredView.visibility = View.GONE
            contentLayout.visibility = View.VISIBLE

            // Interviews hide both the failed and review sections. Events show both. Every other
            // type shows the failed section only.
            when (testType) {
                TestType.INTERVIEWS -> {
                    failed.visibility = View.GONE
                    reviewLayout.visibility = View.GONE
                }
                TestType.EVENTS -> {
                    reviewLayout.visibility = View.VISIBLE
                    failed.visibility = View.VISIBLE
                }
                else -> {
                    reviewLayout.visibility = View.GONE
                    failed.visibility = View.VISIBLE
                }
            }
            initData(data.notStarted, data.fail, data.success, data.participated)
            // Labels are rewritten on every bind, and they must stay in step with the count
            // assignments below.
            setLabels(testType)
            // For events, the passed slot shows participated and the approved slot shows success,
            // matching the labels set in setLabels. For other types the approved text is cleared,
            // along with its label.
            if (testType == TestType.EVENTS) {
                notStartedCount.text = data.notStarted.toString()
                failedCount.text = data.fail.toString()
                passedCount.text = data.participated.toString()
                approvedCount.text = data.success.toString()
            } else {
                notStartedCount.text = data.notStarted.toString()
                failedCount.text = data.fail.toString()
                passedCount.text = data.success.toString()
                approvedCount.text = ""
            }
        }
        // Set in both branches, so a recycled holder never keeps an earlier row's title.
        titleView.text = totalTitle
    }

    fun setLabels(type: TestType) {
        when (type) {
            TestType.EVENTS -> {
                notStartedLabel.setText(R.string.myteam_events_under_consideration_shortened_text)
                approvedLabel.setText(R.string.myteam_events_approved_shortened_text)
                failedLabel.setText(R.string.myteam_events_missed_text)
                passedLabel.setText(R.string.myteam_events_participated_text)
            }
            else -> {
                notStartedLabel.setText(R.string.common_assigned_lowcase_text)
                approvedLabel.text = ""
                failedLabel.setText(R.string.common_failed_many_lowcase_text)
                passedLabel.setText(R.string.common_passed_many_lowcase_text)
            }
        }
    }

    /**
     * Each holder gets exactly one value from the adapter. LEARNING_PROGRAMS and ALL take the same
     * else branches as TESTS everywhere in this class.
     */
    enum class TestType {
        TESTS, INTERVIEWS, LEARNING_PROGRAMS, EVENTS, ALL
    }


}
