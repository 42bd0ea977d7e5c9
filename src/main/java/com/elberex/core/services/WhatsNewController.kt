package com.elberex.core.services

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.keyvaluestore.KeyValueStore
import com.google.gson.Gson
import javax.inject.Singleton

/**
 * The "what's new" note of an app update: kept when the update check reports a newer version,
 * shown once among the blocking messages, then cleared.
 */
@Singleton
class WhatsNewController {

    private val store: KeyValueStore by lazy {
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    }
    private val gson = Gson()

    class WhatsNewMessage(val image: Image?, val text: String)

    /**
     * An empty description keeps no note.
     */
    fun setWhatsNewText(image: Image?, description: String?) {
        if (description.isNullOrEmpty()) {
            clearWhatsNewText()
            return
        }
        store.setString(TEXT, description)
        store.setString(IMAGE, image?.let { gson.toJson(it) } ?: "")
    }

    fun hasWhatsNewText(): Boolean = !store.getString(TEXT, "").isNullOrEmpty()

    fun getWhatsNewMessage(): WhatsNewMessage? {
        val text = store.getString(TEXT, "")
        if (text.isNullOrEmpty()) return null
        val image = store.getString(IMAGE, "")?.takeIf { it.isNotEmpty() }?.let { gson.fromJson(it, Image::class.java) }
        return WhatsNewMessage(image, text)
    }

    fun clearWhatsNewText() {
        store.setString(TEXT, "")
        store.setString(IMAGE, "")
    }

    companion object {
        private const val TEXT = "whats_new_text"
        private const val IMAGE = "whats_new_image"
    }
}
