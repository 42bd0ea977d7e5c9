/*
 * Shows the details of one program for a team member: a title, a list of component items, three
 * counters in left, center and right slots, a last-active date and a floating action button. The
 * presenter drives it by calling the setters and show methods. The view only passes the action
 * button click and the sync menu item back to the presenter. bindView must run before setData,
 * because bindView creates the adapter that setData fills.
 */
package com.elberex.myteam.screens.program_test_answers

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.myteam.R
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ProgramTestAnswersView : AndroidView<ProgramTestAnswersPresenter>() {

    private val titleView: TextView by bind(R.id.title)
    private val actions: FloatingActionButton by bind(R.id.actions)
    private val leftCount: TextView by bind(R.id.left_count)
    private val leftText: TextView by bind(R.id.left_text)
    private val imageView: ElberexImageComponentView by bind(R.id.image)
    private val centerCount: TextView by bind(R.id.center_count)
    private val rightCount: TextView by bind(R.id.right_count)
    private val rightText: TextView by bind(R.id.right_text)
    private val centerText: TextView by bind(R.id.center_text)
    private val lastActiveDate: TextView by bind(R.id.last_active_date)

    /**
     * Assigned in bindView, so calling setData earlier throws because this lateinit property is
     * still unset.
     */
    private lateinit var adapter: ProgramTestAnswersAdapter

    override fun getLayoutId(): Int {
        return R.layout.program_details
    }

    override fun bindView(view: View) {
        adapter = ProgramTestAnswersAdapter()
        // The list is looked up directly on the inflated view rather than through bind, and it
        // gets a vertical linear layout manager.
        val list: RecyclerView = view.findViewById(R.id.list)
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)
        actions.setOnClickListener { presenter.onAssignRewardClick() }
    }

    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        // Sync is consumed here and reported as handled, while any other item, including a null
        // one, goes to the base class.
        return when (item?.itemId) {
            R.id.sync -> {
                presenter.onRefreshClick()
                true
            }

            else -> super.onMenuItemSelected(item)
        }
    }

    fun setTitleHeader(title: String) {
        titleView.text = title

    }

    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    fun showProgress(progress: String) {
        leftCount.text = progress
    }

    fun showProgressFailed() {
        // The failed and passed states differ only in the color resource and the status string,
        // and both recolor the left count as well as its caption.
        val color = ContextCompat.getColor(context, R.color.wrong)
        leftCount.setTextColor(color)
        leftText.setTextColor(color)
        leftText.text = context.string(R.string.myteam_failed_course_status_text)
    }

    fun showProgressSuccess() {
        val color = ContextCompat.getColor(context, R.color.correct)
        leftCount.setTextColor(color)
        leftText.setTextColor(color)
        leftText.text = context.string(R.string.myteam_passed_course_status_text)
    }

    fun setImage(image: Image) {
        // The placeholder drawable is set before setImage is called. The image is then made
        // visible again in case setTime hid it.
        imageView.placeholder = ContextCompat.getDrawable(context, R.drawable.ic_stub_material_component)
        imageView.setImage(image)
        imageView.visibility = View.VISIBLE
    }

    fun setAttempts(attempts: String, attemptsText: String) {
        rightCount.text = attempts
        rightText.text = attemptsText
    }

    fun setTime(time: String) {
        centerCount.text = time
        centerCount.visibility = View.VISIBLE
        centerText.text = context.getString(R.string.myteam_time_text)
        centerText.visibility = View.VISIBLE
        // The center slot shows either the time or the image, because setTime hides the image and
        // setImage shows it, so whichever is called last decides.
        imageView.visibility = View.GONE
    }

    fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showDate(date: String) {
        lastActiveDate.text = date
        lastActiveDate.visibility = View.VISIBLE
    }

    fun showFab() {
        actions.show()
    }

    fun hideFab() {
        actions.hide()
    }
}
