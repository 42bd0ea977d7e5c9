/*
 * A suspending closure, run with a coroutine scope, finds the first of the presenter's categories
 * whose DownloadableComponent holds a downloadable equal to the given one. When one matches, it
 * saves that category's current download status into the shared AtomicReference, then asks the
 * presenter to update the category's downloadable state. It returns the matched category, or null
 * if none matches, and in that case oldStatus is left unchanged.
 */
package com.elberex.info.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class InfoCategoriesPresenterUpdateDownloadableStateComponentClosure1x1(
        private val presenter: InfoCategoriesPresenter,
        private val downloadable: Downloadable,
        private val oldStatus: AtomicReference<String?>
) : suspend (CoroutineScope) -> ComponentData? {

    // Finds the category holding the downloadable, remembers its previous status and refreshes its state.
    override suspend fun invoke(scope: CoroutineScope): ComponentData? =
            presenter.categories.firstOrNull { category -> (category.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable == downloadable }?.apply {
                // The status is read before the update call, so the reference keeps the value from
                // before the update. A category without a status component stores null.
                oldStatus.set((data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status)
                // Because this runs inside apply, the closure returns the category itself, not
                // anything updateDownloadableState returns.
                presenter.updateDownloadableState(this)
            }
}
