/*
 * Formats discover strings: durations through the app time handler and the "all" category label
 * from resources.
 */
package com.elberex.discover

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

class DiscoverStringProvider(
    private val context: Context
) {
    private val timeHandler by lazy {
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }

    /**
     * Seconds become milliseconds as a Long, so 90 gives 90000 and large values do not overflow
     * Int.
     */
    fun getDurationString(durationSec: Int) = timeHandler.getDuration(durationSec * 1000L)

    fun getCategoryAllString() = context.getString(R.string.common_all_text)
}
