/*
 * Shows an answers screen: a header with pass percentage and status, attempt count, material
 * title, image, deadline and last-active date, above a list of category rows each followed by its
 * question rows. The presenter fills the header through the setter methods and passes the list
 * through setItems to the adapter, which flattens groups into rows. Clicks on the floating action
 * button go back to the presenter. While loading, the list is swapped for a placeholder, unless
 * the refresh was started by a swipe.
 */
package com.elberex.myteam.screens.answers

import android.view.View
import android.widget.TextView

import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.bind
import com.elberex.core.color
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.myteam.R
import com.elberex.myteam.screens.answers.adapter.AnswersAdapter
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class AnswersView : AndroidListView<AnswersPresenter, AnswersAdapter>() {

    private val actions: FloatingActionButton by bind(R.id.actions)
    private val listPlaceholder: View by bind(R.id.list_placeholder)

    private val leftCount: TextView by bind(R.id.left_count)
    private val leftLabel: TextView by bind(R.id.left_text)
    private val rightCount: TextView by bind(R.id.right_count)
    private val rightLabel: TextView by bind(R.id.right_text)
    private val materialTitle: TextView by bind(R.id.title)
    private val imageView: ElberexImageComponentView by bind(R.id.image)
    private val deadline: TextView by bind(R.id.deadline)
    private val lastActive: TextView by bind(R.id.last_active_date)

    override fun getMinCount(): Int = 1

    override fun bindView(view: View) {
        super.bindView(view)

        recyclerView.run {
            // Item change animations are turned off, so a rebuilt list appears without
            // transitions.
            itemAnimator = null
            // The decorator treats positions with the CATEGORY view type (rows carrying a
            // ListComponent) as group rows, and it asks the adapter on each call so it follows the
            // current items.
            addItemDecoration(ElberexGroupShadowDecorator(this@AnswersView.context) { _, pos ->
                this@AnswersView.adapter.getItemViewType(pos) == AnswersAdapter.CATEGORY
            })
        }

        // Clicks go to the presenter; showRewardButton and hideRewardButton only change the
        // button's visibility.
        actions.setOnClickListener { presenter.onFabClick() }
    }

    fun showRewardButton() {
        actions.show()
    }

    fun hideRewardButton() {
        actions.hide()
    }

    override fun getEmptyViewLayoutId() = R.layout.screen_select_material

    override fun getLayoutId(): Int = R.layout.screen_answers_list

    override fun useFixedSize(): Boolean = true

    override fun createAdapter(): AnswersAdapter = AnswersAdapter()

    fun showErrorToast() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showPlaceholder() {
        // If the refresh came from a swipe, the visibility of the placeholder and the list is left
        // unchanged; refreshLayout may be null, so it is only touched when present.
        if (!bySwipe) {
            listPlaceholder.visibility = View.VISIBLE
            refreshLayout?.visibility = View.GONE
        }
    }

    fun hidePlaceholder() {
        if (!bySwipe) {
            listPlaceholder.visibility = View.GONE
            refreshLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * The start and end of progress are mapped to showing and hiding the placeholder, so loading
     * shows the placeholder in place of the list.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun setAttempts(userTurns: Int, maxTurns: Int) {
        // For example, 2 and 3 give "2/3"; the plural form of the label is chosen by maxTurns, not
        // userTurns.
        rightCount.text = "$userTurns/$maxTurns"
        rightLabel.text = quantityString(context, R.plurals.common_attempt_without_number_text, maxTurns)
    }

    fun setMaterialName(name: String) {
        materialTitle.text = name
    }

    fun setPercentPassed(percent: Int) {
        leftCount.text = "$percent%"
    }

    /**
     * setPassed and setFailed change only the left label's text and color; the percentage beside
     * it is set separately through setPercentPassed.
     */
    fun setPassed(){
        leftLabel.text = string(context, R.string.myteam_passed_course_status_text)
        leftLabel.setTextColor(color(context,R.color.correct))
    }

    fun setFailed(){
        leftLabel.text = string(context, R.string.myteam_failed_course_status_text)
        leftLabel.setTextColor(color(context,R.color.wrong))
    }

    fun setImage(image: Image) {
        imageView.setImage(image)
        imageView.visibility = View.VISIBLE
    }

    fun setImagePlaceholder(res: Int) {
        // The placeholder resource is set first, then any image is cleared with null, and then the
        // view is shown.
        imageView.setPlaceholderRes(res)
        imageView.setImage(null)
        imageView.visibility = View.VISIBLE
    }

    fun setDeadline(date: CharSequence) {
        // The deadline and last-active fields become visible only once a value is set.
        deadline.text = date
        deadline.visibility = View.VISIBLE
    }

    fun setLastActive(date: String) {
        lastActive.text = date
        lastActive.visibility = View.VISIBLE
    }
}
