/*
 * Runs the reminder engine on a background thread. The constructor builds a ReminderManager over a
 * database-backed store, then wires both listeners and the two periodic reminders. run() fires a
 * config check and a full sync once, then loops every 15 minutes: each support-service reminder
 * attaches to the manager and refreshes its local state, and then the manager checks event status.
 * stopThread ends the loop and unregisters the app-bus listener, and updateConfigs registers it
 * again.
 */
package com.elberex.reminder

import android.content.Context
import com.elberex.ReminderManager
import com.elberex.attestation.support_services.AttestationReminderHandler
import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.data.Reminder
import com.elberex.discover.support_services.DiscoverReminderHandlers
import com.elberex.learningprograms.support_services.LearningProgramReminderHandlers
import com.elberex.reminder.constants.ReminderTypes.TYPE_CHECK_NOTIFICATION_CONFIG
import com.elberex.reminder.constants.ReminderTypes.TYPE_FULL_SYNC
import com.elberex.reminder.constants.ReminderTypes.TYPE_NOT_USING_APP
import com.elberex.reminder.db.EventsProvider
import com.elberex.reminder.db.RemindersDbHelper
import com.elberex.reminder.db.RemindersProvider
import com.elberex.store.ReminderDataStore
import java.sql.SQLException

class ReminderThread(context: Context) : Thread() {

    private val appEventListener: ReminderAppEventListener
    private val reminderListener: ElberexReminderListener
    /**
     * Set only by stopThread and read by run once per loop pass, so the loop can still finish its
     * current sleep and check before it exits.
     */
    private var isStopped = false
    /**
     * Stays null if building the store throws SQLException, and every later call uses ?., so
     * reminder work quietly does nothing instead of crashing.
     */
    private var reminderManager: ReminderManager? = null

    init {
        try {
            val reminderDbHelper = RemindersDbHelper(context)
            val eventsProvider = EventsProvider(reminderDbHelper)
            val remindersProvider = RemindersProvider(reminderDbHelper)
            reminderManager =
                ReminderManager(ReminderDataStore.DataStore(eventsProvider, remindersProvider))
        } catch (exception: SQLException) {
            // The failure is only printed, and construction goes on with a null manager.
            exception.printStackTrace()
        }
        // Only prints a stack trace when the manager is null; it does not stop construction.
        checkReminderManager()
        appEventListener = ReminderAppEventListener()
        BaseApp.getApplication().appEventBus.addListener(appEventListener)
        // The same manager instance, possibly null, is shared by this listener, the reminder
        // listener and the support-service reminders in run().
        appEventListener.setReminderManager(reminderManager)

        reminderListener = ElberexReminderListener(context, reminderManager)
        appEventListener.setReminderListener(reminderListener)

        addEventListeners(reminderListener)

        registerBackgroundReminders()
    }

    /**
     * Registers one reminder each for the config check (1800) and the full sync (3600); the
     * listeners for these types are added just before this call.
     */
    private fun registerBackgroundReminders() {
        // check config
        registerSingleReminder(
            reminder = Reminder(1800L, null),
            type = TYPE_CHECK_NOTIFICATION_CONFIG
        )
        // update state
        registerSingleReminder(
            reminder = Reminder(3600L, null),
            type = TYPE_FULL_SYNC
        )
    }

    /**
     * Wraps the single reminder in a one-element list for registerReminders.
     */
    private fun registerSingleReminder(reminder: Reminder, type: Int) {
        reminderManager?.registerReminders(type, listOf(reminder))
    }

    /**
     * One listener handles all six types; a type not registered here is never delivered to it by
     * the manager.
     */
    private fun addEventListeners(reminderListener: ElberexReminderListener) {
        reminderManager?.addEventListener(TYPE_NOT_USING_APP, reminderListener)
        reminderManager?.addEventListener(TYPE_CHECK_NOTIFICATION_CONFIG, reminderListener)
        reminderManager?.addEventListener(TYPE_FULL_SYNC, reminderListener)
        // "can improve" statistics reminders: material, test, learning program
        reminderManager?.addEventListener(DiscoverReminderHandlers.TYPE_MATERIAL_CAN_IMPROVE, reminderListener)
        reminderManager?.addEventListener(AttestationReminderHandler.TYPE_TEST_CAN_IMPROVE, reminderListener)
        reminderManager?.addEventListener(LearningProgramReminderHandlers.TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE, reminderListener)
    }


    private fun checkReminderManager() {
        if (reminderManager == null) {
            try {
                throw NullPointerException("reminderManager == null")
            } catch (exception: NullPointerException) {
                exception.printStackTrace()
            }
        }
    }

    override fun run() {
        super.run()
        checkReminderManager()
        reminderManager?.fireEvent(TYPE_CHECK_NOTIFICATION_CONFIG)
        // Calls deleteEvent for the full-sync type before firing it.
        reminderManager?.deleteEvent(TYPE_FULL_SYNC)
        reminderManager?.fireEvent(TYPE_FULL_SYNC)
        while (!isStopped) {
            try {
                // 15 minutes between checks
                sleep(900000L)
            } catch (exception: InterruptedException) {
                // An interrupt is only printed, and the pass continues to the refresh and status
                // check; only isStopped ends the loop.
                exception.printStackTrace()
            }
            // Each reminder is given the manager before updateLocalDataState, so the refresh can
            // use it before checkEventsStatus runs.
            BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java).getReminders().forEach {
                it.attachReminder(reminderManager)
                it.updateLocalDataState()
            }

            reminderManager?.checkEventsStatus()
        }
    }

    fun stopThread() {
        isStopped = true
        BaseApp.getApplication().appEventBus.removeListener(appEventListener)
    }

    fun updateConfigs() {
        reminderListener.updateNotificationsConfigs()
        // Adds the listener removed by stopThread back onto the app event bus.
        BaseApp.getApplication().appEventBus.addListener(appEventListener)
    }
}
