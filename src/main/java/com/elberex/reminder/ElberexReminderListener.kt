/*
 * Turns fired reminder events into system notifications and keeps reminder periods in line with a
 * remote notification config. On construction it attaches the ReminderManager to every reminder
 * handler in SupportServicesStore and requests the config. Each loaded config entry becomes a list
 * of Reminder objects, which is registered with every handler that accepts its type and, for
 * "not_using_app", with the ReminderManager. onEvent handles each fired event: config-check and
 * full-sync types are re-armed after their work, not-using-app shows the raw message, and other
 * types ask the first matching handler for a URL and title.
 */
package com.elberex.reminder

import android.content.Context
import android.util.Log
import com.elberex.ElberexApp
import com.elberex.EventListener
import com.elberex.R
import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.StartupContentLoadService
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.synchronization.SyncProgressListener
import com.elberex.core.services.synchronization.SyncState
import com.elberex.core.utils.StringUtils
import com.elberex.data.Event
import com.elberex.data.Reminder
import com.elberex.reminder.constants.ReminderTypes
import com.elberex.reminder.network.ReminderConfigManager
import com.elberex.reminder.network.ReminderResponse

class ElberexReminderListener(
  private val context: Context,
  private val reminderManager: ReminderManager?
) : EventListener {
  /**
   * Time of the last successful config load. It starts at 0, so the first
   * updateNotificationsConfigs call is never throttled, and a failed load leaves it unchanged, so
   * the next call retries.
   */
  private var lastUpdateTime: Long = 0
  /**
   * This property must stay declared above the init block, because initializers and init blocks
   * run in source order and init calls updateNotificationsConfigs, which reads this field.
   */
  private val configManager =
    BaseApp.getApplication().assembly.getInstance(ReminderConfigManager::class.java)

  /**
   * The service is looked up only when the first full sync runs.
   */
  private val startupContentLoadService: StartupContentLoadService by lazy {
    BaseApp.getApplication().assembly.getInstance(StartupContentLoadService::class.java)
  }

  init {
    reattachToModules()
    updateNotificationsConfigs()
  }

  override fun onEvent(
    event: Event,
    reminder: Reminder,
  ): Boolean {
    val type = event.type
    val message = reminder.message
    // While the core activity is visible, the event is reported as not handled, so no notification
    // is shown and no config or sync work runs.
    if ((BaseApp.getApplication() as ElberexApp).isCoreActivityVisible) {
      return false
    }
    return when (type) {
      // config check / full sync events
      ReminderTypes.TYPE_CHECK_NOTIFICATION_CONFIG, ReminderTypes.TYPE_FULL_SYNC -> {
        checkOrSync(type)
      }
      // "not using app" event
      ReminderTypes.TYPE_NOT_USING_APP -> {
        showNotification(context, null , null, message)
      }
      else -> {
        // Any other type is mapped to a type name and resolved by the first handler that claims
        // it. If no handler matches or the handler returns no params, nothing is shown and false
        // is returned.
        var params: ReminderParams? = null
        val typeName = ReminderTypes.getTypeNameFrom(type)
        val module = getModuleForType(typeName)
        if (module != null) {
          params = module.getObjectForType(typeName, event.objectId)
        }
        if (params != null) {
          return showNotification(context, params.url, params.title, message)
        }
        false
      }
    }
  }

  /**
   * Returns the first handler, in SupportServicesStore order, whose isTypeForModule accepts the
   * name, or null for a null name or when nothing matches.
   */
  private fun getModuleForType(remindType: String?): ReminderHandler? {
    if (remindType != null) {
      val reminders = BaseApp.getApplication().assembly
        .getInstance(SupportServicesStore::class.java)
        .getReminders()
      for (module in reminders) {
        if (module.isTypeForModule(remindType)) {
          return module
        }
      }
    }
    return null
  }

  private fun checkOrSync(type: Int): Boolean {
    // The event of this type is deleted before the work and fired again afterwards through the
    // same manager, and the method always reports it handled; with a null manager only the work
    // runs.
    reminderManager?.deleteEvent(type)
    when (type) {
      ReminderTypes.TYPE_CHECK_NOTIFICATION_CONFIG -> updateNotificationsConfigs()
      ReminderTypes.TYPE_FULL_SYNC -> doFullSync()
    }
    reminderManager?.fireEvent(type)
    return true
  }

  private fun showNotification(
    context: Context,
    uri: String?,
    title: String?,
    message: String
  ): Boolean {
    // The #TITLE# placeholder is replaced only when a non-empty title exists. For example, "New:
    // #TITLE#" with title "Gold" becomes "New: Gold", and without a title the placeholder stays.
    var changedMessage = message
    if (!StringUtils.isEmpty(title)) {
      changedMessage = changedMessage.replace(TITLE_PLACEHOLDER, title.orEmpty())
    }
    // The message hash serves as the notification id, so an identical message replaces the earlier
    // notification instead of adding one. The app name, not the title, is used as the heading.
    ReminderNotificationHelper.showNotification(
      context.applicationContext,
      changedMessage.hashCode(),
      uri,
      this.context.getString(R.string.app_name),
      changedMessage
    )
    return true
  }

  /**
   * Запрашивает конфигурацию уведомлений (не чаще раза в TIMEOUT) и регистрирует полученные напоминания.
   */
  fun updateNotificationsConfigs() {
    // With a TIMEOUT of 3,600,000 ms, a call 30 minutes after a successful load returns early, and
    // a call 61 minutes after it proceeds.
    if ((lastUpdateTime + TIMEOUT) > System.currentTimeMillis()) {
      return
    }
    Log.e(javaClass.simpleName, "Making request for notification config")
    configManager.loadConfigs(MainThreadEmitBuilder<ReminderResponse>()
      .onSuccess { response,_ ->
        onConfigLoaded(response)
      }
      .onError {}
      .build()
    )
  }

  private fun onConfigLoaded(response: ReminderResponse?) {
    // Handlers are reattached on every response, including error ones, before any periods are
    // registered.
    reattachToModules()
    if (response != null && !response.isError && response.success.config != null) {
      // The throttle timestamp is set only for a non-error response that carries a config.
      lastUpdateTime = System.currentTimeMillis()
      val store =
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
      response.success.config.forEach {
        if (it.reminders != null) {
          val typeReminders: MutableList<Reminder> = ArrayList()
          // Each entry's hours become a Reminder value in seconds; for example, 2 hours gives
          // 7200.
          it.reminders.forEach { dto ->
            typeReminders.add(Reminder((dto.hours * 3600L).toLong(), dto.message))
          }
          // Every handler that accepts the type receives the list, not only the first one as in
          // getModuleForType.
          store.getReminders().forEach { module ->
            if (module.isTypeForModule(it.type)) {
              module.registerPeriodsWithType(it.type, typeReminders)
            }
          }
          // The "not_using_app" config feeds event 2210, which ElberexReminderListener.onEvent and
          // ReminderAppEventListener handle.
          if (it.type == "not_using_app") {
            reminderManager?.registerReminders(ReminderTypes.TYPE_NOT_USING_APP, typeReminders)
          }
        }
      }
    }
  }

  private fun doFullSync() {
    startupContentLoadService.load(object : SyncProgressListener {
      override fun onStart() {
      }

      override fun onProgress(state: SyncState) {
      }

      override fun onComplete() {
      }

      override fun onError(e: Exception) {
      }
    })
  }

  fun reattachToModules() {
    // Without a manager there is nothing to attach, so handlers are left as they are.
    if (reminderManager == null) {
      return
    }
    BaseApp.getApplication()
      .assembly
      .getInstance(SupportServicesStore::class.java)
      .getReminders()
      .forEach {
        it.attachReminder(reminderManager)
      }
  }

  companion object {
    private const val TIMEOUT = 1000 * 60 * 60.toLong() // 1 hour
    private const val TITLE_PLACEHOLDER = "#TITLE#"
  }

}
