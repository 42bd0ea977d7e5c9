/*
 * Combines the online and offline favorites stores into one list. It reads matching rows from
 * both, merges them with FavoriteMerger, drops offline entries no longer marked favorite, and
 * orders the result by createdAt. Writes go to a single store: offline records through addObject,
 * and server lists through addList and setItems.
 */
package com.elberex.core.services.favorites.database

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import javax.inject.Singleton

@Singleton
class FavoritesCompoundProvider {

    private val favorites: FavoritesProvider = BaseApp.getApplication().assembly
            .getInstance(FavoritesProvider::class.java)

    private val favoritesOffline: FavoritesOfflineProvider = BaseApp.getApplication().assembly
            .getInstance(FavoritesOfflineProvider::class.java)

    private val merger: FavoriteMerger = BaseApp.getApplication().assembly
            .getInstance(FavoriteMerger::class.java)

    /**
     * True when at least one merged entry remains for this single type and id pair.
     */
    fun isFavorite(id: EntityKey): Boolean = getFavorites(id.entityType, arrayListOf(id.entityId)).firstOrNull() != null

    /**
     * Chooses the query from the arguments. A type with ids queries by type and ids, and a type
     * with empty ids queries by type. A null type reads every row and ignores ids. A limit of -1
     * means no limit, and any other negative value makes take throw.
     */
    fun getFavorites(type: String? = null, ids: List<Int> = listOf(), limit: Int = -1): List<FavoriteBean> {
        val lists = type?.let {
            if (ids.isNotEmpty()) {
                favorites.getByTypeAndIds(type, ids) to favoritesOffline.getByTypeAndIds(type, ids)
            } else {
                null
            }
        } ?: (type?.let { favorites.getByType(it) to favoritesOffline.getByType(it) }
                ?: (favorites.getList() to favoritesOffline.getList()))
        return merger.mergeList(lists.first, lists.second)
                .filter {
                    it !is FavoriteOfflineBean || it.isFavorite
                }
                .sortedByDescending { it.createdAt }
                .let { list ->
                    if (limit != -1) {
                        list.take(limit)
                    } else {
                        list
                    }
                }
    }

    fun getItems(): List<FavoriteBean> = getFavorites()

    fun addObject(item: FavoriteOfflineBean) {
        favoritesOffline.addObject(item)
    }

    fun addList(items: List<FavoriteBean>) {
        favorites.addList(items)
    }

    fun setItems(type: String?, items: List<FavoriteBean>) {
        if (type == null) {
            favorites.set(items)
        } else {
            favorites.setForType(type, items)
        }
    }


    fun hasStatistic() = favoritesOffline.isNotEmpty
}
