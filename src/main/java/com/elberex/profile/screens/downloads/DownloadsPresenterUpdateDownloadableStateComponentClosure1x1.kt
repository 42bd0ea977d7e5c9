/*
 * Looks up the presenter's component for one downloadable, saves that component's current
 * download-status string into a shared AtomicReference, then has the presenter update its state.
 * The status is saved before updateDownloadableState runs, so the reference keeps the pre-update
 * value.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.downloadable.Downloadable
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class DownloadsPresenterUpdateDownloadableStateComponentClosure1x1(private val presenter: DownloadsPresenter,
                                           private val downloadable: Downloadable,
                                           private val oldStatus: AtomicReference<String?>) :
    suspend (CoroutineScope) -> ComponentData? {

    override suspend fun invoke(scope: CoroutineScope): ComponentData? {
        // With no matching component it returns null and oldStatus is left as it was.
        val flow = presenter.getComponentForDownloadable(downloadable) ?: return null
        // Stores null when the component has no DownloadStatusStringComponent entry or the entry
        // has another type.
        oldStatus.set((flow.data.get(DownloadStatusStringComponent::class.java) as? DownloadStatusStringComponent)?.status)
        presenter.updateDownloadableState(flow)
        return flow
    }

}
