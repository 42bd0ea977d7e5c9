/*
 * Derives a six-character hex tag from the configured API URL. The URL is lowercased, its scheme
 * is removed and its slashes are trimmed, then it is SHA-1 hashed and the first six hex digits are
 * kept. generateApiHashPart stores the result once in apiHashPart, which stays empty until that
 * call.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import java.security.MessageDigest
import javax.inject.Singleton

@Singleton
class ApiEnvironmentHashProvider {
    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    private val algorithm = "SHA-1"
    private val hashSymbolsRange = 0 to 6
    private val hexChars = "0123456789abcdef"
    /**
     * Public and mutable; resetting it to empty makes the next generateApiHashPart call recompute
     * it.
     */
    var apiHashPart = ""

    fun generateApiHashPart() {
        if (apiHashPart.isEmpty()) {
            apiHashPart = context.getString(R.string.config_api_url)
                .toLowerCase()
                .replace("^(http|https)://".toRegex(), "")
                .trim('/')
                .hashString()
                .substring(hashSymbolsRange.first, hashSymbolsRange.second)
        }
    }

    private fun String.hashString(): String {
        val bytes = MessageDigest.getInstance(algorithm).digest(this.toByteArray())

        val result = StringBuilder(bytes.size * 2)

        bytes.forEach {
            // Each byte becomes two lowercase hex digits, high nibble first; masking with 0x0f
            // keeps negative bytes in range, e.g. -1 gives "ff".
            val i = it.toInt()
            result.append(hexChars[i shr 4 and 0x0f])
            result.append(hexChars[i and 0x0f])
        }

        return result.toString()
    }

}
