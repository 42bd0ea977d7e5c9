/*
 * Syncs discover materials by running GetAllMaterialsAction and reporting the result to the update
 * listener; it offers nothing for preload.
 */
package com.elberex.discover.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.discover.actions.GetAllMaterialsAction
import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.runBlocking

class DiscoverSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    @Throws(InterruptedException::class)
    override fun syncData(listener: UpdateListener) {
        val action =
            BaseApp.getApplication().getAssembly().getInstance(GetAllMaterialsAction::class.java)
        // runBlocking holds the calling thread until the suspending action finishes, so syncData
        // returns only after the listener has been told the outcome.
        runBlocking {
            try {
                action.execute()
                listener.onEndUpdate()
            } catch (e: Throwable) {
                listener.onError(Exception(e))
                e.printStackTrace()
            }

        }

    }

    override fun getDataForPreload(): MutableList<Downloadable> {
        return mutableListOf<Downloadable>()
    }
}
