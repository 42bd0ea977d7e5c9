/*
 * Filters app events down to InfoFavoriteChanged, passing its material id and favorite flag to the
 * subclass's onFavoriteChanged; all other events are ignored.
 */
package com.elberex.info.screens

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.info.InfoEvents

internal abstract class FavoriteListener : AppEventListener {

    override fun onEvent(event: AppEvent) {
        if (event is InfoEvents.InfoFavoriteChanged) {
            onFavoriteChanged(event.materialId, event.isFavorite)
        }
    }

    abstract fun onFavoriteChanged(materialId: Int, isFavorite: Boolean)
}
