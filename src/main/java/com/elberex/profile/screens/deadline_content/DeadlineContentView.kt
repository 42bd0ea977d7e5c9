/*
 * Shows a list of deadline content items and a filter item in the toolbar, with the presenter as
 * the receiver of item clicks and filter taps. The presenter drives the filter item through the
 * show/hide and applied/normal setters. Each setter stores a flag and then calls
 * invalidateMenuItems, which copies both flags onto the menu item. Because the presenter may set
 * flags before the menu exists, prepareMenu stores the menu and reapplies them. showFilterDialog
 * hands the ticked choices back to a callback only when OK is pressed.
 */
package com.elberex.profile.screens.deadline_content

import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBar

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.providers.FilterItem
import com.elberex.profile.R
import com.elberex.profile.screens.deadline_content.adapter.DeadlineContentAdapter
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.view.ToolbarController
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DeadlineContentView : AndroidListView<DeadlineContentPresenter, ComponentAdapter>() {

    /**
     * Resolved from the application assembly on first use, not when the view is constructed.
     */
    private val toolbarController: ToolbarController by lazy {
        BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java)
    }

    override fun getLayoutId() = R.layout.screen_list_padding

    override fun createAdapter(): DeadlineContentAdapter {
        // The presenter serves as the click listener, so every row click goes straight to it.
        return DeadlineContentAdapter(listener = presenter)
    }

    override fun getMenuResourceId(): Int = R.menu.deadline_content

    override fun setActionBar(actionBar: ActionBar?) {
        super.setActionBar(actionBar)
        toolbarController.setActionBar(actionBar)
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        this.menu = menu
        menu?.findItem(R.id.filter)?.apply {
            // A custom action view takes the click itself, so the listener forwards it to
            // onMenuItemSelected to reuse the same handling.
            actionView?.setOnClickListener { onMenuItemSelected(this) }
        }
        toolbarController.apply {
            setBackIconToClose()
        }
        // Applies any visibility or badge flag the presenter set before the menu was created.
        invalidateMenuItems()
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        return when (menuItem?.itemId) {
            R.id.filter -> {
                presenter.onFilterMenuItemClick()
                true
            }
            else -> super.onMenuItemSelected(menuItem)
        }
    }

    fun setItems(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    fun showFilterDialog(
        filters: List<FilterItem>,
        chooses: Array<Boolean>,
        function: (Array<Boolean>) -> Unit
    ) {
        // The dialog writes into this copy, so chooses is left unchanged. The copy matches the
        // filters by position, so both are expected to be the same length. For example, chooses
        // [true, false] with the second box ticked gives [true, true] on OK; Cancel never calls
        // function.
        val checkedItems: BooleanArray = chooses.toBooleanArray()
        MaterialAlertDialogBuilder(context)
            // the dialog updates checkedItems itself
            .setMultiChoiceItems(filters.map { it.title }.toTypedArray(), checkedItems) { _, _, _ -> }
            .setTitle(R.string.common_filters_title_text)
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                function(checkedItems.toTypedArray())
                dialog.dismiss()
            }.show()
    }

    /**
     * Stays null until prepareMenu runs; until then the setters only record their flags.
     */
    private var menu: Menu? = null
    private var isFilterVisible: Boolean = false
    fun showFilterMenuItem() {
        isFilterVisible = true
        invalidateMenuItems()
    }

    fun hideFilterMenuItem() {
        isFilterVisible = false
        invalidateMenuItems()
    }

    private var isFilterApplied = false
    fun setFilterApplied() {
        isFilterApplied = true
        invalidateMenuItems()
    }

    fun setFilterNormal() {
        isFilterApplied = false
        invalidateMenuItems()
    }

    /**
     * Sets both visibility and the badge every time, so the setters can be called in any order or
     * repeated.
     */
    private fun invalidateMenuItems() {
        menu?.findItem(R.id.filter)?.run {
            isVisible = isFilterVisible
            // badge marking that a filter is applied
            actionView?.findViewById<View>(R.id.is_new)?.visibility =
                if (isFilterApplied) View.VISIBLE else View.GONE
        }
    }
}
