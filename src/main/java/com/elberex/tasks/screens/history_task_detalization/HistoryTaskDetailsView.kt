/*
 * Shows a finished task's details: the answered fields go to FieldsDetailsAdapter, while the
 * scroll area holds a status label with an indicator, a reviewer line and a comment that can be
 * collapsed or expanded. Button clicks go to the presenter, and the presenter calls back into the
 * public setters. bindView must run first because it wires the clicks and hides the reviewer,
 * comment and read-full views until setReviewers or setComment shows them. The isExpandedComponent
 * flag links setComment and updateCommentField, so the read-full button stays correct across
 * re-renders.
 */
package com.elberex.tasks.screens.history_task_detalization

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.core.bind
import com.elberex.core.gone
import com.elberex.core.OnEmptyStateListener
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.history_task_detalization.adapter.FieldsDetailsAdapter
import com.elberex.tasks.screens.history_task_detalization.adapter.FieldsItemDecoration

class HistoryTaskDetailsView : AndroidListView<HistoryTaskDetailsPresenter, FieldsDetailsAdapter>() {

    private val againButton: ElberexButtonView by bind(R.id.complete_again_button)
    private val reviewerData: TextView by bind(R.id.reviewer_data)
    private val statusText: TextView by bind(R.id.status_text)
    private val indicator: IndicatorComponentView by bind(R.id.indicator)
    private val commentContainer: View by bind(R.id.comment_container)
    private val commentTextView: TextView by bind(R.id.reviewer_comment)
    private val btnReadFull: TextView by bind(R.id.read_full)
    private val content: NestedScrollView by bind(R.id.scroll)

    /**
     * Read once from the app assembly. It decides both whether list dividers are added and how the
     * adapter is built.
     */
    private val isTablet: Boolean = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType,
        IsTablet::class.java)

    /**
     * Set only by updateCommentField. While it is true, setComment keeps the read-full button
     * visible even when the text fits.
     */
    private var isExpandedComponent = false

    override fun getLayoutId() = R.layout.screen_answers_detalization

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        againButton.setOnClickListener { getPresenter().onAgainClick() }
        // Dividers are added only on phones. On tablets the list gets no extra decoration.
        if (!isTablet) {
            list.addItemDecoration(FieldsItemDecoration(context, R.drawable.decorator_list_divider_left_right_padding))
        }

        reviewerData.gone()
        commentContainer.gone()
        btnReadFull.gone()
        // The presenter handles the click. The local toggle happens in updateCommentField.
        btnReadFull.setOnClickListener { getPresenter().updateCommentField() }
    }

    fun showNoInternetConnectionError() = Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    fun setData(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun showAgainButton() = againButton.setVisibility(View.VISIBLE)

    fun hideAgainButton() = againButton.setVisibility(View.GONE)

    override fun createAdapter() = FieldsDetailsAdapter(presenter, isTablet)

    override fun getEmptyViewLayoutId() = R.layout.layout_tasks_empty_nothing_here

    override fun isSwipeEnabled(): Boolean {
        return false
    }

    override fun onEmpty() {
        super.onEmpty()
        // Hides only the scroll area, so the empty layout from getEmptyViewLayoutId is what stays
        // visible.
        content.visibility = View.GONE
        emptyStateListener?.onStateChanged(true)
    }

    fun setStatus(status: String) {
        // Any status other than the three known ones gives an empty label.
        val statusTextView = when (status) {
            "completed" -> context.string(R.string.common_done_status_text)
            "failed" -> context.string(R.string.common_not_done_status_text)
            "checking" -> context.string(R.string.common_under_check_text)
            else -> ""
        }

        statusText.text = statusTextView

        // Unknown statuses fall through to COMPLETED, so the indicator can show completed while
        // the label is blank.
        val indicatorStatus = when (status) {
            "failed" -> IndicatorComponentView.Status.FAILED
            "checking" -> IndicatorComponentView.Status.CHECKING
            else -> IndicatorComponentView.Status.COMPLETED
        }
        indicator.setStatus(indicatorStatus)
    }

    /**
     * Hides the whole root, unlike onEmpty, which hides only the scroll area.
     */
    fun hideContent() {
        root.visibility = View.GONE
    }

    fun showContent() {
        root.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        content.visibility = View.VISIBLE
        emptyStateListener?.onStateChanged(false)
    }

    private var emptyStateListener: OnEmptyStateListener? = null

    fun openBrowser(description: String?) {
        // The description string is used directly as the URI for an ACTION_VIEW intent.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(description))
        activity.startActivity(intent)
    }

    fun setReviewers(reviewersList: List<ComponentData>?, date: String?) {
        // Only the first reviewer's TitleComponent title is used, and any other reviewers are
        // ignored.
        val name = reviewersList?.firstOrNull()?.data?.get(TitleComponent::class.java)?.let {
            (it as? TitleComponent)?.title
        }
        // Spaces in the date become non-breaking spaces so the date never wraps. If the name is
        // null, only the date remains. If both are null, the string is empty and the line is
        // hidden.
        val data = listOf(name, date?.replace(" ", "\u00A0")).filterNotNull().joinToString(", ")

        if (data.isEmpty()) {
            reviewerData.gone()
        } else {
            reviewerData.text = data
            reviewerData.visible()
        }
    }


    fun setComment(comment: String) {
        commentContainer.visible()
        // Posting waits until the TextView is laid out. The Boolean that toMarkDown returns then
        // decides whether the read-full button shows.
        commentTextView.post {
            val hasExpansionButton = commentTextView.toMarkDown(comment)
            if (hasExpansionButton) {
                btnReadFull.visible()
            } else if (isExpandedComponent) {
                btnReadFull.visible()
            } else {
                btnReadFull.gone()
            }
        }
    }


    /**
     * Switches between a collapsed 6-line view and unlimited lines and swaps the button label.
     * Collapsing also scrolls back to the top so the shortened comment stays in view.
     */
    fun updateCommentField( comment: String) {
        if (isExpandedComponent) {
            isExpandedComponent = false
            commentTextView.maxLines = 6
            btnReadFull.text = context.getString(R.string.common_review_read_full_button)
            content.scrollTo(0, 0)
        } else {
            isExpandedComponent = true
            commentTextView.maxLines = Int.MAX_VALUE
            btnReadFull.text = context.getString(R.string.common_roll_up_button)
        }
        commentTextView.toMarkDown(comment)
    }

    fun scrollToAnswer(position: Int) {
        // Returns without scrolling if the row has no bound holder, for example when it is off
        // screen.
        val viewHolder = list.findViewHolderForAdapterPosition(position) ?: return
        val itemView = viewHolder.itemView ?: return

        // The row layout must contain comments_list. If it does not, this non-null assignment
        // fails.
        val viewToBeTopped: View = itemView.findViewById(R.id.comments_list)
        // The offsets add up within the scroll content. For example, a row top of 300, a list top
        // of 120 and a comments top of 40 scroll to 460.
        content.scrollTo(
            0,
            itemView.top + list.top + viewToBeTopped.top
        )
    }
}
