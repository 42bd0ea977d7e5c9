package com.elberex.message_chat.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.providers.IsNewNewsFeedCounterProvider
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.AppIconBadgeManager
import com.elberex.message_chat.data.ContactUsStore
import com.elberex.message_chat.service.MessagesIsNewProvider
import java.sql.SQLException

class MessageEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    private val feedCountProvider: IsNewNewsFeedCounterProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(IsNewNewsFeedCounterProvider::class.java)
    }
    private val messagesProvider: MessagesProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)
    }

    private val supportProvider: IntercomActionsProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)
    }
    private val iconBadgeManager: AppIconBadgeManager by lazy {
        BaseApp.getApplication().assembly.getInstance(AppIconBadgeManager::class.java)
    }

    /**
     * Keeps the listeners from the superclass and adds one that clears local message data on
     * CoreEvents.DataDrop.
     */
    override fun getModuleEventListener(): MutableList<AppEventListener> {
        val listeners = super.getModuleEventListener()
        listeners.add(AppEventListener { data ->
            if (data is CoreEvents.DataDrop) {
                dropData()
            }
        })
        return listeners
    }

    private fun dropData() {
        // Instances are fetched on each call rather than through the lazy fields, so
        // messagesProvider here may be a separate lookup from the field of the same name.
        val contactUsStore = BaseApp.getApplication().assembly.getInstance(ContactUsStore::class.java)
        val messagesProvider = BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)
        val messagesIsNewProvider = BaseApp.getApplication().assembly.getInstance(MessagesIsNewProvider::class.java)
        try {
            contactUsStore.clearLastMessage()
            // The three clears run in order inside one try; if one throws SQLException, the later
            // ones are skipped and the error is only printed.
            messagesProvider.deleteAll()
            messagesIsNewProvider.deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    override fun recalculateNewMaterialsCount(): Int {
        // unread support messages add a single item to the badge, whatever their number
        val count = messagesProvider.getUnreadCount() + feedCountProvider.get() + (if (supportProvider.unreadedMessagesCount > 0) 1 else 0)
        iconBadgeManager.setCount(count)
        newMaterialCounterProvider.set(count)
        return count
    }

    companion object {
        /**
         * Fixed negative id, kept as given.
         */
        const val NOTIFICATION_ADMIN = -19943112
    }
}
