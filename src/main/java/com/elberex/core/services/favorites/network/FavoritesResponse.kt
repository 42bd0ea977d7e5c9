package com.elberex.core.services.favorites.network

/**
 * The user's favorites, newest first.
 */
class FavoritesResponse(val favorites: List<FavoriteDto>?)
