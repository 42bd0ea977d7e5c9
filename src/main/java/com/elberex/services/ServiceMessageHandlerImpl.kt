/*
 * Turns push-service callbacks into app actions. A new token is passed to a use case, and a data
 * payload becomes a local notification, but only while a user is logged in. The payload's "type"
 * value picks a branch, and "type_id" becomes the notification id. Message-like pushes also store
 * a MessageBean in the admin channel provider, post a NewMessageEvent on the UI thread and refresh
 * the app icon badge. Collaborators come from the application's assembly, and most of them are
 * resolved lazily on first use.
 */
package com.elberex.services

import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.message.MessageBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.parser.Url
import com.elberex.core.providers.IsNewNewsFeedCounterProvider
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.AppIconBadgeManager
import com.elberex.core.services.ServiceMessageHandler
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.deeplinks.MessagesFormatter
import com.elberex.message_chat.deeplinks.MessagesFormatterArguments
import com.elberex.message_chat.service.NewMessageEvent
import com.elberex.message_chat.support_services.MessageEventListenersManager
import com.elberex.message_chat.sync.NotificationAdminChannel
import com.elberex.mobileservice.api.SendPushTokenUseCase
import com.elberex.parser.MainLinkMapper
import com.elberex.profile.deeplinks.ProfileFormatter
import com.elberex.profile.deeplinks.ProfileFormatterArguments
import com.elberex.profile.deeplinks.ProfilePage

class ServiceMessageHandlerImpl : ServiceMessageHandler {
    /**
     * Each constant is a value of the payload's "type" key, and each one has its own branch in
     * onMessageReceived.
     */
    companion object {
        const val TYPE_MESSAGE = "message"
        const val TYPE_OPEN_QUESTION = "evaluation_test_checked"
        const val TYPE_PROFILE = "personal_data_status_change"
        const val TYPE_NEW_AWARD = "new_award_for_your_employee"
        const val TYPE_LP_TEST_CHECKED = "learning_program_test_checked"
        const val TYPE_DEEPLINK = "deeplink"
    }

    /**
     * Lazy delegates resolve from the assembly only when a branch first reads them, so a payload
     * that returns early never touches them.
     */
    private val counterManager: AppIconBadgeManager by lazy {
        BaseApp.getApplication().assembly.getInstance(AppIconBadgeManager::class.java)
    }
    private val adminChannelProvider by
    lazy {
        BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)
    }

    private val adminChannelNotification by lazy {
        BaseApp.getApplication().assembly.getInstance(NotificationAdminChannel::class.java)
    }
    private val appEventBus by lazy { BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java) }

    /**
     * Unlike the lazy fields, this one and userStorage are resolved when the handler is
     * constructed, so the assembly must already provide them by then.
     */
    private val isNewNewsFeedCounterProvider: IsNewNewsFeedCounterProvider =
        BaseApp.getApplication().assembly.getInstance(IsNewNewsFeedCounterProvider::class.java)

    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val sendPushTokenUseCase: SendPushTokenUseCase by lazy {
        BaseApp.getApplication()
            .assembly
            .getInstance(SendPushTokenUseCase::class.java)
    }

    /**
     * The token is passed unchanged to the use case; nothing here checks whether it is empty or
     * repeated.
     */
    override fun onTokenUpdate(token: String) {
        sendPushTokenUseCase.execute(SendPushTokenUseCase.Arguments(token))
    }

    /**
     * One mapper instance is shared by the learning-program and deeplink branches.
     */
    private val mainLinkMapper = MainLinkMapper()

    override fun onMessageReceived(
        sentTime: Long,
        data: Map<String, String>
    ) {
        // When logged out, the push is dropped entirely: no notification, no stored message, no
        // badge change.
        if (!userStorage.isLoggedIn)
            return
        // "42" gives 42, while an absent or non-numeric value such as "abc" gives null, and every
        // branch then returns before showing anything.
        val id: Int? = data["type_id"]?.toIntOrNull()
        // A missing or unrecognised type matches no branch, and the push is ignored.
        when (data["type"]) {
            TYPE_MESSAGE -> {
                // Without a configured "messages" module, the push is dropped before the id is
                // even checked.
                val supportModule = configurationManager.getSupportModuleConfiguration("messages") ?: return
                val notificationId = id ?: return
                // This branch and the profile branch pass the fixed NOTIFICATION_ADMIN constant
                // first, while the other branches pass the notification id there.
                adminChannelNotification.showNotificationAdminChannel(
                    MessageEventListenersManager.NOTIFICATION_ADMIN,
                    MessagesFormatter().format(MessagesFormatterArguments(supportModule.id)),
                    notificationId,
                    data["title"],
                    data["body"],
                    null
                )
                // Long division drops the last three digits, so for example 12345678 becomes
                // 12345.
                val message = MessageBean(notificationId, data["body"] ?: "", (sentTime / 1000))
                // The message is stored before the unread count is read, so the badge set below
                // already includes it.
                adminChannelProvider.addObject(message)
                appEventBus.fireEventOnUiThread(NewMessageEvent(moduleId = supportModule.id, message))
                counterManager.setCount(adminChannelProvider.getUnreadCount())
            }

            TYPE_OPEN_QUESTION -> {
                val attestationsModule =
                    configurationManager.getSupportModuleConfiguration("evaluations") ?: return
                val notificationId = id ?: return
                // The same notification id serves as the first argument, the third argument and
                // the attestation material id.
                adminChannelNotification.showNotificationAdminChannel(
                    notificationId,
                    AttestationFormatter().format(
                        AttestationFormatterArguments(attestationsModule.id, materialId = notificationId)
                    ),
                    notificationId,
                    data["title"],
                    data["body"],
                    null
                )
            }

            TYPE_LP_TEST_CHECKED -> {
                val deeplink = data["deeplink"]
                val notificationId = id ?: return

                // A missing deeplink yields an empty link string, while the raw deeplink, possibly
                // null, still goes as the last argument.
                val link = deeplink?.let { mainLinkMapper.map(it) } ?: ""

                adminChannelNotification.showNotificationAdminChannel(
                    notificationId,
                    link,
                    notificationId,
                    data["title"],
                    data["body"],
                    deeplink
                )
            }

            TYPE_NEW_AWARD -> {
                val deeplink = data["deeplink"]
                val notificationId = id ?: return

                // The raw deeplink goes unmapped into both link arguments and may be null.
                adminChannelNotification.showNotificationAdminChannel(
                    notificationId,
                    deeplink,
                    notificationId,
                    data["title"],
                    data["body"],
                    deeplink
                )
            }

            TYPE_PROFILE -> {
                // Profile-status pushes need the "dashboard" module and always target its INFO
                // page.
                val profileModule =
                    configurationManager.getSupportModuleConfiguration("dashboard") ?: return
                val notificationId = id ?: return
                adminChannelNotification.showNotificationAdminChannel(
                    MessageEventListenersManager.NOTIFICATION_ADMIN,
                    ProfileFormatter().format(
                        ProfileFormatterArguments(profileModule.id, ProfilePage.INFO)
                    ),
                    notificationId,
                    data["title"],
                    data["body"],
                    null
                )
            }

            TYPE_DEEPLINK -> {
                val deeplink = data["deeplink"]
                val notificationId = id ?: return
                // As in the learning-program branch, an absent deeplink maps to "" and the raw
                // value is kept for the last argument.
                val linkPrepared = deeplink?.let { mainLinkMapper.map(it) } ?: ""


                adminChannelNotification.showNotificationAdminChannel(
                    notificationId,
                    linkPrepared,
                    notificationId,
                    data["title"],
                    data["body"],
                    deeplink
                )
                if (deeplink != null) {
                    // A prepared link with fewer than two path segments, such as an empty
                    // string or a short path, matches neither branch below and is left as is.
                    if (Url(linkPrepared).pathSegments.getOrNull(1) == "messages") {
                        // Newlines in the body become "<br>", so "a\nb" is stored as "a<br>b". A
                        // missing body becomes an empty string.
                        val message = MessageBean(
                            notificationId,
                            data["body"]?.replace("\n", "<br>") ?: "",
                            (sentTime / 1000)
                        )
                        // When the third segment is "feed", only the news feed counter grows by
                        // one and the message is not stored in the admin channel, though the event
                        // below is still posted with it.
                        if (Url(linkPrepared).pathSegments.getOrNull(2) == "feed")
                            isNewNewsFeedCounterProvider.add(1)
                        else
                            adminChannelProvider.addObject(message)

                        // The badge here is the sum of unread admin messages and the news feed
                        // counter, for example 2 + 1 = 3.
                        counterManager.setCount(
                            adminChannelProvider.getUnreadCount() +
                                isNewNewsFeedCounterProvider.get())
                        // The event is posted only if a "messages" module is configured; otherwise
                        // it is skipped, while the storing and counting above have already
                        // happened.
                        configurationManager
                            .getSupportModuleConfiguration("messages")?.let { messagesModule ->
                                appEventBus.fireEventOnUiThread(NewMessageEvent(messagesModule.id, message))
                            }
                        counterManager.setCount(adminChannelProvider.getUnreadCount())
                    } else if (Url(linkPrepared).pathSegments.getOrNull(1) == "tasks") {
                        // For a "tasks" link, a second notification is shown with the same id,
                        // this time with the raw deeplink instead of the mapped one.
                        adminChannelNotification.showNotificationAdminChannel(
                            notificationId,
                            deeplink,
                            notificationId,
                            data["title"],
                            data["body"],
                            deeplink
                        )
                    }
                }
            }
        }
    }
}
