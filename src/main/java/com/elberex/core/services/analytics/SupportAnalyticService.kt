package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp

/**
 * Сервис отправки событий Аналитики модуля поддержки
 */
class SupportAnalyticService {
    /**
     * The lookup runs when each instance is created. This class is not marked singleton, so every
     * new instance repeats it.
     */
    private val tracker =
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    /**
     * Отправка события о переходе на номер поддержки
     */
    fun sendHotLineCallEvent() {
        tracker.sendAction(CALL_HOT_LINE)
    }

    /**
     * Отправка события о переходе на почтовый ящик поддержки
     */
    fun sendContactSupportByMailEvent() {
        tracker.sendAction(CONTACT_SUPPORT_BY_MAIL)
    }

    /**
     * Отправка события об открытии чата поддержки
     */
    fun sendSupportChatOpenEvent() {
        // This event is recorded when the chat is opened, whether or not a message is then sent.
        tracker.sendAction(SUPPORT_CHAT_OPEN)
    }

    /**
     * Отправка события о переходе на страницу FAQ
     */
    fun sendClickFaqEvent(){
        tracker.sendAction(FAQ)
    }

    /**
     * Отправка события о переходе на страницу в Telegram
     */
    fun sendTelegramOpenedEvent(){
        tracker.sendAction(TELEGRAM)
    }

    /**
     * The event names are matched on the analytics side by their exact text, so change values only
     * together with those reports.
     */
    companion object SupportAnalyticConstants {
        const val CALL_HOT_LINE = "support_hot_line_btn"
        const val CONTACT_SUPPORT_BY_MAIL = "support_email_btn"
        const val SUPPORT_CHAT_OPEN = "intercom_open_btn"
        const val FAQ = "support_faq_btn"
        const val TELEGRAM = "support_telegram_btn"
    }
}
