/*
 * Shows the sorted competencies in a decorated list with a title and a sort menu. Picking the sort
 * item calls the presenter, and the presenter asks this view to show the filter dialog. A
 * confirmed dialog choice goes back to the presenter as an index. The presenter re-sorts and calls
 * setItems, which hands the list to the adapter.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.elberex.attestation.R
import com.elberex.attestation.screens.common.competency.CompetencyDetailsAdapter
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.core.string
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class CompetenciesResultDetailsView : AndroidListView<
        CompetenciesResultDetailsPresenter,
        CompetencyDetailsAdapter>() {

    private var sortMenuItem: MenuItem? = null

    override fun getMenuResourceId(): Int = R.menu.competencies_sort

    override fun getLayoutId(): Int = R.layout.screen_competency_result_details

    override fun createAdapter(): CompetencyDetailsAdapter {
        return CompetencyDetailsAdapter(presenter)
    }

    /**
     * Only the sort item is handled here, and any other item falls back to the base handling.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.sort -> {
                presenter.onSortClick()

                true
            }
            else  -> super.onMenuItemSelected(menuItem)
        }
    }

    override fun getTitle(): String {
        return string(context,
                stringRes = R.string.competencies_screen_title_text)
    }

    override fun bindView(view: View) {
        super.bindView(view)

        val list = view.findViewById<RecyclerView>(R.id.list)
        list.addItemDecoration(StubLineDecorator(list.context))
    }

    fun setItems(items: List<CompetencyResultItem>) {
        adapter.setItems(items)
    }

    fun showFilterDialog(selectedFilter: CompetencyFilter) {
        // Holds the pending choice. Radio taps only update it, so cancelling leaves the filter
        // unchanged, and Save passes it to the presenter.
        var lastSelected = selectedFilter.index

        // The label positions must match the CompetencyFilter indices: 0 is ascending progress
        // (Worst), 1 descending (Best), 2 A to Z and 3 Z to A. The checked row starts at the
        // current filter.
        MaterialAlertDialogBuilder(context)
                .setSingleChoiceItems(arrayOf(
                        string(context, R.string.tests_competencies_sorting_ascending_text),
                        string(context, R.string.tests_competencies_sorting_descending_text),
                        string(context, R.string.common_a_z_sorting_text),
                        string(context, R.string.common_z_a_sorting_text)),
                        lastSelected
                ) { _, which -> lastSelected = which }
                .setPositiveButton(R.string.common_save_button) { _, _ -> presenter.onFilterClick(lastSelected) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    /**
     * Keeps a reference to the sort item when a menu is given, and a null menu leaves the earlier
     * reference in place.
     */
    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)

        if (menu != null) {
            sortMenuItem = menu.findItem(R.id.sort)
        }
    }
}
