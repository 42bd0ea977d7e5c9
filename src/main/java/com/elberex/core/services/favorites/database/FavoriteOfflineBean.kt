package com.elberex.core.services.favorites.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A favorite mark set or cleared on the device and not yet accepted by the server. It is kept in
 * a table of its own and wins over the server's copy of the same key until it is sent.
 */
@DatabaseTable
class FavoriteOfflineBean() : FavoriteBean() {

    @DatabaseField
    var isFavorite: Boolean = true

    var favorite: Boolean
        @JvmName("favoriteValue") get() = isFavorite
        @JvmName("favoriteAssign") set(value) {
            isFavorite = value
        }
}
