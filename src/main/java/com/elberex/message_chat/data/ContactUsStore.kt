/*
 * Persists the last support subject, message text and contact time through KeyValueStore under
 * three fixed keys. Text getters fall back to null and the time getter falls back to 0 when a key
 * was never written.
 */
package com.elberex.message_chat.data

import com.elberex.keyvaluestore.KeyValueStore

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Хранилище последнего контакта с поддержкой
 */
@Singleton
class ContactUsStore @Inject constructor(private val store: KeyValueStore) {

    fun getLastSubject(): String? {
        return store.getString(KEY_SUBJECT, null)
    }

    fun setLastSubject(subject: String?) {
        store.setString(KEY_SUBJECT, subject)
    }

    fun getLastMessage(): String? {
        return store.getString(KEY_MESSAGE, null)
    }

    fun setLastMessage(message: String?) {
        store.setString(KEY_MESSAGE, message)
    }

    /**
     * A result of 0 means no contact time is stored, either because none was ever saved or because
     * it was cleared.
     */
    fun getLastContactDate(): Long {
        return store.getLong(KEY_LASTDATE, 0L)
    }

    fun setLastContactDate(time: Long) {
        store.setLong(KEY_LASTDATE, time)
    }

    /**
     * Writes the default values instead of removing keys, so every getter afterwards returns what
     * it would on an empty store.
     */
    fun clearLastMessage() {
        store.setString(KEY_SUBJECT, null)
        store.setString(KEY_MESSAGE, null)
        store.setLong(KEY_LASTDATE, 0)
    }

    companion object {
        // Последнъя тема
        const val KEY_SUBJECT: String = "contact_us_subject"

        // Последнее сообщение
        const val KEY_MESSAGE: String = "contact_us_message"

        // Последнее дата
        const val KEY_LASTDATE: String = "contact_us_last_date"
    }
}
