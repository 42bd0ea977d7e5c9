/*
 * Backs the discover list screen with data operations: saving favorites through the favorites
 * service, sending likes to the discover API, checking connectivity, and building a tag list from
 * the screen's items. Each service is looked up from the application's assembly only on first use.
 */
package com.elberex.discover.screens.list

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TagsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.discoverFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.discover.services.DiscoverRetrofitService
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Интерактор экрана списка каталога
 */
class DiscoverListInteractor : Interactor() {

    private val apiService by lazy { BaseApp.getApplication().assembly.getInstance(DiscoverRetrofitService::class.java) }
    private val favoritesService by lazy { BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java) }
    private val networkStateProvider by lazy { BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java) }

    suspend fun setIsFavorite(id: Int, name : String?, image : Image?, categoryId : Int, isFavorite : Boolean) {
        // The favorite record is built from these fields and handed to the favorites service as a
        // single update.
        favoritesService.updateFavorite(discoverFavorite(id, name, image, categoryId, isFavorite))
    }

    suspend fun setIsLiked(id: Int, isLiked: Boolean) {
        apiService.setLike(id, isLiked)
    }

    fun getTags(items: List<ComponentData>): List<ComponentData> {
        // Counter for tag ids; it restarts at 1 on each call and grows once per distinct tag.
        var id = 1
        // Every tag across all items becomes one entry whose order is how many times it occurs, in
        // first-seen order: tags [a, b] and [a] give a (id 1, order 2) and b (id 2, order 1).
        // Items without tags add nothing.
        return items.flatMap { it[TagsComponent::class.java]?.tags ?: emptyList() }
                .groupingBy { it }
                .eachCount()
                .mapValues { it.value }
                .map {
                    ComponentData {
                        +IdComponent(id++)
                        +OrderComponent(it.value)
                        +TitleComponent(it.key)
                    }
                }
    }

    /**
     * Answers from the network state provider at the moment of the call.
     */
    fun isOnline() = networkStateProvider.isConnected()

}
