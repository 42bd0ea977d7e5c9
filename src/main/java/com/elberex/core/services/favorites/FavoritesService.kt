/*
 * Keeps favorites in two stores, pending device marks and the server's list, and reads them
 * together through the compound provider. updateFavorite writes the pending mark first and sends
 * it at once only when online. send posts the add or remove and, after the server accepts it,
 * updates the online list and then drops the pending row. sync sends every pending mark before
 * fetch replaces the online list, so the reload already includes them.
 */
package com.elberex.core.services.favorites

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.CodeException
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.database.FavoritesOfflineProvider
import com.elberex.core.services.favorites.database.FavoritesProvider
import com.elberex.core.services.favorites.network.FavoriteRequest
import com.elberex.core.services.favorites.network.FavoritesApiService
import com.elberex.core.services.network.NetworkStateProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import javax.inject.Singleton

/**
 * The user's favorites across modules. A mark or unmark is stored on the device first (so it
 * shows at once and survives going offline), then sent; once the server has it, the device copy
 * moves to the server's list. Marks that could not be sent go out with the next sync.
 */
@Singleton
class FavoritesService {

    /**
     * All dependencies come lazily from the app assembly, so they are resolved on first use, not
     * when the service is created.
     */
    private val compoundProvider: FavoritesCompoundProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(FavoritesCompoundProvider::class.java)
    }
    private val favoritesProvider: FavoritesProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(FavoritesProvider::class.java)
    }
    private val offlineProvider: FavoritesOfflineProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(FavoritesOfflineProvider::class.java)
    }
    private val apiService: FavoritesApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(FavoritesApiService::class.java)
    }
    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }

    /**
     * Loads the server's list and keeps it as the stored online list.
     */
    suspend fun fetch(): List<FavoriteBean> = withContext(Dispatchers.IO) {
        val response = apiService.getFavorites()
        // A server error throws before anything is stored, so the kept list stays as it was.
        response.error?.let { throw CodeException(it.code) }
        val favorites = response.success?.favorites.orEmpty().map { FavoriteBean(it) }
        compoundProvider.setItems(null, favorites)
        favorites
    }

    suspend fun updateFavorite(favorite: FavoriteOfflineBean) = withContext(Dispatchers.IO) {
        // Stored before any network step, so a skipped or failed send leaves the mark pending for
        // sync.
        compoundProvider.addObject(favorite)
        if (networkStateProvider.isConnected()) {
            try {
                send(favorite)
            } catch (e: Exception) {
                // Kept on the device; the next sync sends it.
                e.printStackTrace()
            }
        }
    }

    /**
     * Takes id before type but builds the key as type, then id.
     */
    fun isFavorite(id: Int, type: String): Boolean = compoundProvider.isFavorite(EntityKey(type, id))

    fun getFavorites(limit: Int = -1): List<FavoriteBean> = compoundProvider.getFavorites(limit = limit)

    /**
     * Sends every mark kept on the device, then reloads the server's list. Blocking.
     */
    fun sync() = runBlocking(Dispatchers.IO) {
        // The first failed send throws out of the loop: later marks stay pending, fetch does not
        // run, and the exception reaches the caller of sync.
        offlineProvider.getList().forEach { send(it) }
        fetch()
    }

    private suspend fun send(favorite: FavoriteOfflineBean) {
        // Empty text and a moduleId of -1 are sent as null; for example, a mark built with a null
        // name goes out with name null.
        val request = FavoriteRequest(
            favorite.entityType,
            favorite.entityId,
            favorite.name.takeIf { it.isNotEmpty() },
            favorite.moduleId.takeIf { it != -1 },
            favorite.moduleName.takeIf { it.isNotEmpty() }
        )
        val response = apiService.update(request, favorite.isFavorite)
        // Throws before any local change, so a rejected mark stays pending.
        response.error?.let { throw CodeException(it.code) }
        if (favorite.isFavorite) {
            // A fresh FavoriteBean is filled so the online store gets the base type rather than
            // the offline subclass with its extra flag.
            favoritesProvider.addObject(FavoriteBean().copyFrom(favorite))
        } else {
            favoritesProvider.deleteObject(favorite.id)
        }
        // Dropped last, only after the online store has been updated.
        offlineProvider.deleteObject(favorite.id)
    }

    /**
     * Fields not listed here keep the new FavoriteBean's defaults.
     */
    private fun FavoriteBean.copyFrom(from: FavoriteBean): FavoriteBean = apply {
        id = from.id
        name = from.name
        moduleId = from.moduleId
        moduleName = from.moduleName
        createdAt = from.createdAt
        categoryId = from.categoryId
        categoryName = from.categoryName
        levelId = from.levelId
        levelName = from.levelName
        subcategoryId = from.subcategoryId
        subcategoryName = from.subcategoryName
        chiefEmail = from.chiefEmail
        chiefName = from.chiefName
        image = from.image
        deadlineForPassingAt = from.deadlineForPassingAt
        deadlineForPassingNoticeForTime = from.deadlineForPassingNoticeForTime
        endTime = from.endTime
        startDate = from.startDate
        type = from.type
        video = from.video
        price = from.price
        isDirectSubordinate = from.isDirectSubordinate
    }
}
