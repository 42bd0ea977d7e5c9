/*
 * Suspend function object that hands the captured interview's id and its isFavorite flag to the
 * presenter interactor's setFavorite.
 */
package com.elberex.attestation.screens.interviews.details

import com.elberex.attestation.data.db.interviews.Interview

import kotlinx.coroutines.CoroutineScope

internal class InterviewDetailsPresenterOnFavoriteClickClosure1x1(
    private val presenter: InterviewDetailsPresenter,
    private val item: Interview,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The flag is passed exactly as stored on the item; nothing inverts it here.
        presenter.interactor.setFavorite(item.id, item.isFavorite)
    }
}
