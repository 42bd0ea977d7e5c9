package com.elberex.core.services.favorites.database

import com.elberex.core.utils.MatchedStatisticListMerger

class FavoriteMerger: MatchedStatisticListMerger<FavoriteBean, FavoriteOfflineBean>() {

    /**
     * The offline entry wins while it is still a favorite; when both are null the result is null.
     */
    override fun merge(online: FavoriteBean?, offline: FavoriteOfflineBean?): FavoriteBean? {
        // An offline entry that is no longer a favorite hides the online one
        if(offline?.isFavorite == false) return null
        return offline?.takeIf { it.isFavorite } ?: online
    }

    override fun mergeElements(online: FavoriteBean, offline: FavoriteOfflineBean): FavoriteBean {
        return online
    }

}
