package com.elberex.core.services.favorites

import com.elberex.core.app.BaseApp
import com.elberex.core.services.synchronization.tasks.Task

/**
 * The content load's favorites step: sends the marks kept on the device and reloads the list.
 * A failure is reported as the task's error; the load goes on.
 */
class FavoritesSyncTask : Task<Boolean> {

    override val name: String
        get() = "favorites sync"

    override var result: Boolean = false
        private set

    override var error: Throwable? = null
        private set

    override fun load() {
        try {
            BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java).sync()
            result = true
        } catch (e: Exception) {
            error = e
        }
    }
}
