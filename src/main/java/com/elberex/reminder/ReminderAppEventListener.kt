/*
 * Maps application lifecycle events to reminder actions. Closing the app re-arms the not-using-app
 * event; opening it cancels that notification id and deletes the event; resuming requests a config
 * reload, throttled to once an hour; and logout clears stored reminders, shown notifications and
 * ReminderService. The manager and listener arrive through setters, and until they are set most
 * actions do nothing because they go through safe calls, though opening still cancels the
 * notification id.
 */
package com.elberex.reminder

import android.content.Context
import android.content.Intent
import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.reminder.constants.ReminderTypes.TYPE_NOT_USING_APP

class ReminderAppEventListener : AppEventListener {

    private var mReminderListener: ElberexReminderListener? = null
    private var mReminderManager: ReminderManager? = null

    override fun onEvent(event: AppEvent) {
        val context = BaseApp.getApplication()

        when (event) {
            is CoreEvents.ApplicationOpened -> removeNotUsingApp(context)
            is CoreEvents.ApplicationClosed -> addNotUsingApp()
            is CoreEvents.ApplicationResumed -> mReminderListener?.updateNotificationsConfigs()
            is CoreEvents.Logout -> clearResourcesAndStopService(context)
            is CoreEvents.IsNewChanged -> return
        }
    }

    private fun clearResourcesAndStopService(context: Context) {
        // Stored events are deleted first, then shown notifications are cancelled, then the
        // service that runs the reminder thread is stopped.
        mReminderManager?.deleteAll()
        ReminderNotificationHelper.cancelAll(context)
        context.stopService(Intent(context, ReminderService::class.java))
    }

    // 2210 is the "not using app" reminder event
    private fun addNotUsingApp() {
        // Nothing is re-armed until a listener has been set, even when a manager is present.
        if (mReminderListener != null) {
            mReminderManager?.deleteEvent(TYPE_NOT_USING_APP)
            mReminderManager?.fireEvent(TYPE_NOT_USING_APP)
        }
    }

    private fun removeNotUsingApp(context: Context) {
        // Notification id 2210 is cancelled here. Notifications shown through
        // ElberexReminderListener use the message hash as their id, so this cancels only a
        // notification posted under id 2210.
        ReminderNotificationHelper.cancelIds(context, TYPE_NOT_USING_APP)
        mReminderManager?.deleteEvent(TYPE_NOT_USING_APP)
    }

    fun setReminderManager(manager: ReminderManager?) {
        mReminderManager = manager
    }

    fun setReminderListener(reminderListener: ElberexReminderListener?) {
        mReminderListener = reminderListener
    }

}
