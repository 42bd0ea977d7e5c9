/*
 * Stand-in for BundledEmojiCompatConfig of androidx.emoji:emoji-bundled, which is not served.
 * A config for the EmojiCompat stand-in; no font is bundled, the platform fonts are used.
 */
package androidx.emoji.bundled

import android.content.Context
import androidx.emoji.text.EmojiCompat

class BundledEmojiCompatConfig(context: Context) : EmojiCompat.Config(context)
