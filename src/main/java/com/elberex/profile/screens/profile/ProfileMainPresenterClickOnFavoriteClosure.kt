/*
 * Suspend callback run when a favorite is clicked. It updates the favorite on the IO dispatcher,
 * then, back on the caller's context, notifies the list through updateItem and shows the
 * removed-from-favorite toast.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.data.IdComponent
import com.elberex.core.screens.profile.progress.favorites.FavoriteClickArguments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProfileMainPresenterClickOnFavoriteClosure(
    private val updateItem: ((it: Any?) -> Unit)?,
    private val presenter: ProfileMainPresenter,
    private val data: FavoriteClickArguments,
    private val type: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            (data.actualData.data[IdComponent::class.java] as? IdComponent)?.let {
                presenter.interactor.updateFavorite(type, it.id)
            }
        }
        updateItem?.invoke(null)
        presenter.view.showRemovedFromFavoriteToast()
    }
}
