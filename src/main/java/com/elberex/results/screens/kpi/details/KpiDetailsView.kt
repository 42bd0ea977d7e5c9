/*
 * Shows a KPI's detail rows as a swipe-refreshable list, replacing rows through setData or
 * appending pages through addData on KpiDetailsAdapter. A lazily built ScrollDownPagination over
 * the presenter is shared with the adapter, which triggers it when the last row binds; resetPage
 * restarts it. The view also shows a connection-error notice, a plain alert, and a bottom-sheet
 * conditions dialog whose confirm button unlocks only at the end of the text.
 */
package com.elberex.results.screens.kpi.details

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ScrollView
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButtonView
import com.elberex.results.R
import com.elberex.results.screens.kpi.details.adapter.KpiDetailsAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

class KpiDetailsView @Inject constructor(@IsTablet private val isTablet: Boolean) :
    ElberexListView<KpiDetailsPresenter, KpiDetailsAdapter>() {

    /**
     * Built on first access from createAdapter or resetPage, so the adapter and resetPage drive
     * the same paging state.
     */
    private val pagination: ScrollDownPagination by lazy { ScrollDownPagination(presenter) }

    override fun getLayoutId() = R.layout.screen_kpi_transactions

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_kpi_transactions_placeholder

    override fun isSwipeEnabled() = true

    override fun createAdapter() = KpiDetailsAdapter(pagination, presenter)

    override fun getTitle(): String = presenter.arguments.title.orEmpty()

    override fun getMenuResourceId(): Int = R.menu.menu_sync

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Only phones refresh through the presenter; the superclass handler runs in every case.
        if (menuItem.itemId == R.id.sync && !isTablet) {
            presenter.onRefresh()
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun showKpiDetailAlert(title: String, message: String) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(R.string.common_close_button) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun setData(kpiList: List<ComponentData>) {
        adapter.setItems(kpiList)
    }

    fun addData(kpiList: List<ComponentData>) {
        adapter.addItems(kpiList)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showConditionsDialog(conditions: String) {
        val dialog = BottomSheetDialog(root.context, R.style.BottomSheetDialogRound)
        val view = LayoutInflater.from(root.context).inflate(R.layout.dialog_conditions, root as ViewGroup, false)
        val conditionsView: TextView = view.findViewById(R.id.conditions)
        val confirmBtn: ElberexButtonView = view.findViewById(R.id.confirm_btn)
        val conditionsContainer: ScrollView = view.findViewById(R.id.conditions_container)
        conditionsView.toMarkDown(conditions)
        confirmBtn.setOnClickListener {
            dialog.dismiss()
        }
        // The confirm button is enabled only once the conditions are scrolled to the end
        conditionsContainer.viewTreeObserver.addOnGlobalLayoutListener {
            // canScrollVertically(1) is false at the bottom or when the text fits, so short
            // conditions enable the button right after layout.
            confirmBtn.isEnabled = !conditionsContainer.canScrollVertically(1)
        }
        conditionsContainer.viewTreeObserver.removeOnGlobalLayoutListener {  }
        // Re-checked on each scroll so the button turns on once the end is reached.
        conditionsContainer.viewTreeObserver.addOnScrollChangedListener {
            confirmBtn.isEnabled = !conditionsContainer.canScrollVertically(1)
        }

        dialog.setContentView(view)

        // The content gets its parent sheet container only in setContentView, so this must follow
        // it.
        val behavior = BottomSheetBehavior.from(view.parent as View)
        dialog.setOnShowListener {
            // Read after show, once the content is laid out, so the collapsed sheet is as tall as
            // the content.
            behavior.peekHeight = view.height
        }

        dialog.show()
        // On tablets the window is narrowed to the tablet dialog width after show(), keeping full
        // height.
        if (isTablet) dialog.window?.setLayout(
            root.context.resources.getDimensionPixelSize(com.elberex.core.R.dimen.tablet_dialog_width),
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Clears paging state and at once requests loading again, as if the list bottom had been
     * reached.
     */
    fun resetPage() {
        pagination.reset()
        pagination.onScrollIsDown()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
    }

    override fun onEmpty() {
        super.onEmpty()
    }

    override fun bindView(view: View) {
        super.bindView(view)
    }
}
