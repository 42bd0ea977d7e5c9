package com.elberex.core.services.favorites.network

/**
 * Marks or unmarks one entity; the name and module go along so the list can show the entry.
 */
class FavoriteRequest(
    val entityType: String,
    val entityId: Int,
    val name: String?,
    val moduleId: Int?,
    val moduleName: String?
)
