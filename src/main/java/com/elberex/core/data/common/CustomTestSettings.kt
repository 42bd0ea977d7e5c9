/*
 * Wraps a string-keyed settings map with typed getters that accept values stored as Int, Double,
 * String or Boolean, returning false, an empty string or 0 when a key is missing. merge builds a
 * new copy in which the other map's entries win on duplicate keys, leaving this instance
 * unchanged.
 */
package com.elberex.core.data.common

import com.elberex.core.toBoolean
import java.io.Serializable

class CustomTestSettings : HashMap<String, Any>, Serializable {

    constructor() : super()

    constructor(settings: Map<String, Any>?) : super() {
        settings?.let {
            this.putAll(settings)
        }
    }

    constructor(settings: CustomTestSettings) : super() {
        putAll(settings)
    }

    fun merge(settings: HashMap<String, Any>?): CustomTestSettings {
        return settings?.let {
            // Null or empty input returns this same instance, not a copy.
            if (it.isEmpty()) {
                this
            } else {
                CustomTestSettings(this + settings)
            }
        } ?: this
    }

    fun getBoolean(key: String): Boolean {
        return get(key)?.let {
            // An Int is tried first, then Double, String and Boolean; a value of any other type
            // yields false.
            return@let (it as? Int)?.toBoolean() ?: (it as? Double)?.toBoolean()
            ?: (it as? String)?.toBoolean()
            ?: it as? Boolean
        } ?: false
    }

    fun getString(key: String): String {
        return get(key)?.let {
            return@let it.toString()
        } ?: ""
    }

    fun getInt(key: String): Int {
        return get(key)?.let {
            return@let (it as? Int)
            ?: (it as? Double)?.toInt()
            ?: (it as? String)?.toInt()
            ?: 0
        } ?: 0
    }

    companion object {

        const val SETTING_SHOW_ANSWERS_NONE = 1
        const val SETTING_SHOW_ANSWERS_ALL = 2
        const val SETTING_SHOW_ANSWERS_ONLY_FAILS = 3

        const val ALLOW_PDF_SHARING = "allow_pdf_sharing"
    }
}
