/*
 * A suspend block that stores an item's favorite flag through the presenter's interactor, running
 * on the IO dispatcher. The id is read from the item's IdComponent entry, and the scope argument
 * is not used.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LearningProgramsPresenterOnFavoriteItemClickClosure(
    private val itemData: ComponentData,
    private val presenter: LearningProgramsPresenter,
    private val value: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The favorite flag is stored off the main thread
        withContext(Dispatchers.IO) {
            // Items without an IdComponent are skipped, so no favorite flag is stored for them.
            val component = itemData.data[IdComponent::class.java] as? IdComponent
            if (component != null) {
                presenter.interactor.setIsFavorite(component.id, value)
            }
        }
    }
}
