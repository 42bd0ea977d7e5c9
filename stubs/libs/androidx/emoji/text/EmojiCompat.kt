/*
 * Stand-in for EmojiCompat of androidx.emoji:emoji, which is not served. init stores the config
 * and get() returns the instance (throwing until init, like the library). process returns the
 * text as given: the platform fonts draw the emoji themselves.
 */
package androidx.emoji.text

import android.content.Context

class EmojiCompat private constructor(private val config: Config) {

    fun process(charSequence: CharSequence): CharSequence = charSequence

    abstract class Config(val context: Context)

    companion object {
        @Volatile
        private var instance: EmojiCompat? = null

        @JvmStatic
        fun init(config: Config): EmojiCompat =
            instance ?: synchronized(this) { instance ?: EmojiCompat(config).also { instance = it } }

        @JvmStatic
        fun get(): EmojiCompat =
            instance ?: throw IllegalStateException("EmojiCompat is not initialized. Please call EmojiCompat.init() first")
    }
}
