/*
 * Drives the details list: when the view is created it loads competencies off the main thread,
 * keeps an unsorted copy, and shows them sorted by the filter held in the screen arguments. The
 * sort button makes the view open a dialog. A confirmed choice writes the new filter into the
 * arguments and re-sorts the kept copy without reloading. Progress shows from subscription until
 * the load ends either way.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.screens.android.screen.list.ListPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class CompetenciesResultDetailsPresenter @Inject constructor(
        private val analyticService: AttestationAnalyticService
) : ListPresenter<AttestationAndroidRouter,
        CompetenciesResultDetailsView,
        CompetenciesResultDetailsInteractor,
        CompetenciesResultDetailsArguments>() {

    /**
     * The last loaded list in provider order, and re-sorting always starts from it. It stays empty
     * until a load succeeds, so a filter change before then shows an empty list.
     */
    private val sourceItems = mutableListOf<CompetencyResultItem>()

    override fun viewCreated() {
        super.viewCreated()

        refresh()

        analyticService.sendCompetencyDetailsSkillsListOpenEvent()
    }

    private fun refresh() {
        addDisposable(interactor.getCompetencies(arguments.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { list, throwable ->
                    if (throwable == null) {
                        // Replacing rather than appending keeps repeated loads from duplicating
                        // entries.
                        sourceItems.clear()
                        sourceItems.addAll(list)

                        applyFilter(list)
                    } else {
                        // The error is only printed, and the list keeps whatever it showed before.
                        throwable.printStackTrace()
                    }
                }
        )
    }

    /**
     * Sorts a new copy, and the stable sort keeps ties in their loaded order. Worst puts the
     * lowest progress first, e.g. 40, 75, 90, and Best reverses that.
     */
    private fun applyFilter(list: List<CompetencyResultItem>) {
        val items = when (arguments.filter) {
            CompetencyFilter.Worst -> list.sortedBy { it.progress }
            CompetencyFilter.Best -> list.sortedByDescending { it.progress }
            CompetencyFilter.Alphabet -> list.sortedBy { it.title }
            CompetencyFilter.AlphabetDesc -> list.sortedByDescending { it.title }
        }

        view.setItems(items)
    }

    fun onFilterClick(index: Int) {
        // indexOf throws if no filter has this index, and the dialog offers only 0 to 3.
        arguments.filter = CompetencyFilter.indexOf(index)

        applyFilter(sourceItems)
    }

    fun onSortClick() {
        view.showFilterDialog(arguments.filter)
    }
}
