/*
 * Formats the time left until a deadline as localized day, hour or minute text, with
 * ElberexTimeHandler doing the counting and StringProvider the wording.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler
import java.util.concurrent.TimeUnit

class RemainingTimeProviderImpl : RemainingTimeProvider {
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(
        ElberexTimeHandler::class.java
    )
    private val stringProvider: StringProvider = BaseApp.getApplication().assembly.getInstance(
        StringProvider::class.java
    )


    override fun getTime(deadline: Long): String {
        // The deadline is in seconds. Example: 90 minutes ahead gives 5,400,000 ms, which falls in
        // the hours range. One hour or less, including past deadlines, goes to minutes.
        val time = deadline * 1000 - System.currentTimeMillis()
        return when {
            time > TimeUnit.DAYS.toMillis(1) -> stringProvider.getCountDays(timeHandler.countDays(time))
            time in TimeUnit.HOURS.toMillis(1)..TimeUnit.DAYS.toMillis(1) -> stringProvider.getCountHours(timeHandler.countHours(time))
            else -> stringProvider.getCountMinutes(timeHandler.countMinutes(time))
        }
    }
}
