package com.elberex.events.services

import com.elberex.commonresources.data.api.ApiFile
import io.reactivex.Single

/**
 * What the events screens need from the device: an event's file downloaded and removed, and
 * whether the network is up.
 */
interface EventsContextInteractorServiceInterface {

    /** Emits the path of the downloaded file. */
    fun loadFile(apiFile: ApiFile): Single<String>

    fun removeFile(path: String)

    fun isOnline(): Boolean
}
