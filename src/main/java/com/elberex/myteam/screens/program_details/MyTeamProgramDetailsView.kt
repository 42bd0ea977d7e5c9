/*
 * Renders the detail screen of a learning program and sends user actions to
 * MyTeamProgramDetailsPresenter. bindView creates the materials adapter with the presenter as its
 * callback target and wires the floating button. The presenter then pushes the title, image,
 * progress, description, deadline and list items through the setters. Loading is shown by swapping
 * the list placeholder with the list container, and the Notifier methods show messages anchored to
 * the root view.
 */
package com.elberex.myteam.screens.program_details

import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.bind
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.myteam.R
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.floatingactionbutton.FloatingActionButton

internal class MyTeamProgramDetailsView : AndroidView<MyTeamProgramDetailsPresenter>() {

    /**
     * Resolved once from the application assembly when the view is constructed; it supplies the
     * label shown next to the progress count.
     */
    private val stringProvider: MyTeamStringProvider =
        BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)

    /**
     * Looked up with root.findViewById on first access, so root must already be inflated when a
     * deadline is first set.
     */
    private val deadline: TextView by lazy { root.findViewById(R.id.deadline) }
    private val actions: FloatingActionButton by bind(R.id.actions)

    private val titleView: TextView by bind(R.id.title)
    private val imageView: ElberexImageComponentView by bind(R.id.image)

    private val leftCount: TextView by bind(R.id.left_count)
    private val lastActiveDate: TextView by bind(R.id.last_active_date)
    private val leftText: TextView by bind(R.id.left_text)

    private val listPlaceholder by bind<View>(R.id.list_placeholder)
    private val screenList by bind<View>(R.id.screen_list)

    /**
     * Assigned in bindView, so calling setData before bindView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: LearningProgramMaterialsAdapter

    override fun getLayoutId(): Int = R.layout.screen_user_program_details

    override fun getMenuResourceId(): Int = R.menu.menu_sync

    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        // Only the sync item triggers a presenter refresh and counts as handled; any other item,
        // null included, goes to the base implementation.
        return if (item?.itemId == R.id.sync) {
            presenter.onRefreshClick()
            true
        } else {
            super.onMenuItemSelected(item)
        }
    }

    override fun bindView(view: View) {
        adapter = LearningProgramMaterialsAdapter(presenter)

        view.findViewById<RecyclerView>(R.id.list).run {
            // Inside run, a bare adapter would mean the RecyclerView's own property, so the
            // qualified reference is needed to read this view's field.
            adapter = this@MyTeamProgramDetailsView.adapter
            layoutManager = LinearLayoutManager(this@MyTeamProgramDetailsView.context)
        }
        actions.setOnClickListener { presenter.onAssignRewardClick() }
    }

    fun setTitleHeader(title: String) {
        titleView.text = title
    }

    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    fun setProgress(progress: String) {
        leftCount.text = progress
        // The label always comes from the string provider; only the count comes from the caller.
        leftText.text = stringProvider.getLearningProgramPassedText()
    }

    fun setImage(image: Image?) {
        // The view is made visible and given the stub drawable before the image is assigned; a
        // null image is passed on unchanged.
        imageView.isVisible = true
        imageView.placeholder =
            ContextCompat.getDrawable(context, R.drawable.ic_stub_material_component)
        imageView.image = image
    }

    fun setDescription(description: String) {
        when {
            // An empty description hides the field rather than showing blank text.
            description.isNotEmpty() -> {
                lastActiveDate.text = description
                lastActiveDate.isVisible = true
            }
            else -> {
                lastActiveDate.isVisible = false
            }
        }
    }

    fun setDeadline(deadlineText: String, color: Int?) {
        deadline.text = deadlineText
        // color is a color resource id resolved through ContextCompat; null leaves whatever text
        // color the view already has.
        color?.let { deadline.setTextColor(ContextCompat.getColor(context, it)) }
        deadline.visible()
    }

    fun showNoNetworkToast() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showNotPassedTestToast(){
        Notifier.notify(
            root,
            R.string.myteam_test_no_finish_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showUnavailableSeeToast(){
        Notifier.notify(
            root,
            R.string.myteam_material_details_unavailable_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showFab() {
        actions.show()
    }

    fun hideFab() {
        actions.hide()
    }

    fun showPlaceholder() {
        // The placeholder and the list container are toggled as a pair, so only one of them is
        // visible.
        listPlaceholder.isVisible = true
        screenList.isVisible = false
    }

    fun hidePlaceholder() {
        listPlaceholder.isVisible = false
        screenList.isVisible = true
    }

    override fun fadeInProgress() {
        // While loading, the placeholder replaces the list, and fadeOutProgress restores the list.
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    fun showMaterialUnsupportedToast() {
        Notifier.notify(root,
            R.string.common_material_details_not_available_error_text,
            Notifier.Length.LONG)
    }
}
