/*
 * Shows the details of one training material: a header with title, image, deadline, last-active
 * date and two counters, above a swipe-refreshable list of component rows. The presenter fills the
 * header through the setters and hands the rows to the adapter through setData. showPlaceholder
 * and hidePlaceholder swap the placeholder and the details content, except when bySwipe is true.
 * The refresh menu action goes back to the presenter, and the Notifier methods show long messages
 * anchored to root.
 */
package com.elberex.myteam.screens.material_details

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.quantityString
import com.elberex.core.screens.material_list.ExpandableMaterialsComponentAdapter
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.string
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.AndroidListView

class MaterialDetailsView : AndroidListView<MaterialDetailsPresenter, ExpandableMaterialsComponentAdapter>() {

    /**
     * Resolved from the application assembly on first access, which happens in createAdapter when
     * the minimum section count is read.
     */
    private val configurationManager by lazy {
        BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
    }

    /**
     * These views are found by id through bind, so each id must exist in the layout returned by
     * getLayoutId.
     */
    private val materialDetails by bind<View>(R.id.screen_training_details)
    private val materialPlaceholder by bind<View>(R.id.material_placeholder)
    private val leftCount by bind<TextView>(R.id.left_count)
    private val leftLabel by bind<TextView>(R.id.left_text)
    private val rightCount by bind<TextView>(R.id.right_count)
    private val rightLabel by bind<TextView>(R.id.right_text)
    private val materialTitle by bind<TextView>(R.id.title)
    private val imageView by bind<ElberexImageComponentView>(R.id.image)
    private val deadline by bind<TextView>(R.id.deadline)
    private val lastActive by bind<TextView>(R.id.last_active_date)

    override fun bindView(view: View) {
        super.bindView(view)
        // The lambda asks the adapter for the view type each time it runs, so the shadow follows
        // whatever rows setData last supplied.
        recyclerView.addItemDecoration(
            ElberexGroupShadowDecorator(
                context,
                // Items of view type 1 get the group shadow
                { _: RecyclerView, position: Int ->
                    (adapter.getItemViewType(position) == 1)
                }
            )
        )
    }

    fun showPlaceholder() {
        // Both conditions must hold: bySwipe is false and the adapter has no items. While rows are
        // present, the details stay visible.
        if (!bySwipe && adapter.itemCount == 0) {
            materialPlaceholder.visibility = View.VISIBLE
            materialDetails.visibility = View.GONE
        }
    }

    fun hidePlaceholder() {
        // Unlike showPlaceholder, this does not check the item count, so only bySwipe blocks the
        // switch back to the details.
        if (!bySwipe) {
            materialPlaceholder.visibility = View.GONE
            materialDetails.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_employee_material

    override fun getEmptyViewLayoutId(): Int = R.layout.empty_employees

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showCannotShowInterviewDetailsToast() {
        Notifier.notify(root, R.string.myteam_survey_no_finish_alert_text, Notifier.Length.LONG)
    }


    fun showNotShowEventDetailsMessage() {
        Notifier.notify(root, R.string.myteam_event_details_not_available_toast_text, Notifier.Length.LONG)
    }


    fun showNotStartedTestToast() {
        Notifier.notify(root, R.string.myteam_test_no_finish_alert_text, Notifier.Length.LONG)
    }

    override fun getMenuResourceId(): Int = R.menu.menu_main

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Only the refresh action is consumed. Returning false for any other item leaves it to be
        // handled elsewhere.
        if (menuItem.itemId == R.id.action_refresh) {
            presenter.onRefresh()
            return true
        }
        return false
    }

    override fun getTitle(): String = context.resources.getString(R.string.myteam_material_detail_title)

    fun setData(data: List<ComponentData>) {
        adapter.set(data)
    }

    override fun isSwipeEnabled(): Boolean = true

    /**
     * The returned adapter must be a subtype of ExpandableMaterialsComponentAdapter to match the
     * class's type parameter.
     */
    override fun createAdapter(): MaterialDetailsUsersListAdapter {
        return MaterialDetailsUsersListAdapter(
            configurationManager.configuration.minSectionCount,
            presenter
        )
    }

    fun setAttempts(attempts: Int) {
        rightCount.text = attempts.toString()
        // quantityString picks the plural form from the count, so 1 and 5 attempts can get
        // different label words. The number itself goes in rightCount.
        rightLabel.text = context.quantityString<Any>(R.plurals.common_attempt_without_number_text, attempts)
    }

    fun setMaterialName(materialName: String) {
        this.materialTitle.text = materialName
    }

    fun setPoints(points: Int) {
        // setPoints and setPassedUsers both write leftCount and leftLabel, so whichever is called
        // last decides the left counter.
        leftCount.text = points.toString()
        leftLabel.text = context.quantityString<Any>(R.plurals.common_point_without_number_text, points)
    }

    fun setPassedUsers(passedUsers: Int, allUsers: Int) {
        // The plural form depends on passedUsers alone. For example, "3 of 10" uses the form for
        // 3.
        leftCount.text = context.string(R.string.common_d_from_d_text, passedUsers, allUsers)
        leftLabel.text = context.quantityString<Any>(R.plurals.myteam_passed_plural_text, passedUsers)
    }

    fun setImage(image: Image) {
        imageView.setImage(image)
        imageView.visibility = View.VISIBLE
    }

    fun setImagePlaceholder(@DrawableRes res: Int) {
        // The placeholder resource is set first, then any earlier image is cleared with null. The
        // view is made visible in both image setters.
        imageView.setPlaceholderRes(res)
        imageView.setImage(null)
        imageView.visibility = View.VISIBLE
    }

    fun setDeadline(date: CharSequence) {
        // The deadline and last-active views are only ever made visible here. Nothing in this
        // class hides them again.
        deadline.text = date
        deadline.visibility = View.VISIBLE
    }

    fun setLastActive(date: String){
        lastActive.text = date
        lastActive.visibility = View.VISIBLE
    }
}
