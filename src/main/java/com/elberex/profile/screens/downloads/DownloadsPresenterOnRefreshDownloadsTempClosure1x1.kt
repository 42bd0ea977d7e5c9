/*
 * Suspend producer that asks the presenter's interactor for the downloads and returns that
 * ComponentData list as it comes back.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

internal class DownloadsPresenterOnRefreshDownloadsTempClosure1x1(private val presenter: DownloadsPresenter) :
    suspend (CoroutineScope) -> List<ComponentData> {

    override suspend fun invoke(scope: CoroutineScope): List<ComponentData> {
        return presenter.interactor.getDownloads()
    }

}
