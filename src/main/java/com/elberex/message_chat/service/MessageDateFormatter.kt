/*
 * Formats a millisecond timestamp by passing the time handler the application context and the
 * value converted to seconds.
 */
package com.elberex.message_chat.service

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler
import javax.inject.Singleton

@Singleton
class MessageDateFormatter {
    private val context: Context = BaseApp.getApplication().assembly.getInstance(
        Context::class.java
    )
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    /**
     * Integer division truncates, so 1_500_999 ms becomes 1500 s.
     */
    fun format(dateMs: Long) = timeHandler.getDateWithInTime(context, (dateMs / 1000))
}
