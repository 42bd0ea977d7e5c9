/*
 * Shows a bottom-sheet picker with one button per content locale and hands the chosen locale to
 * the callback. The companion invoke lets callers write SelectContentLocaleDialog(context,
 * locales) { ... } and get back the configured builder. The listener takes the first returned
 * item's payload and calls the callback only if that payload is a Locale.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.text.SpannableStringBuilder
import com.elberex.core.R
import com.elberex.core.capitalize
import com.elberex.core.flag
import com.elberex.core.string
import java.util.Locale

class SelectContentLocaleDialog {
    companion object {
        operator fun invoke(context: Context, locales: List<Locale>, callback: (locale: Locale) -> Unit) =

                ConfirmBottomSheetDialog.Builder(context)
                    .apply {
                        // Each label is the flag, spacing, then the language name in that locale's
                        // own language, capitalized. Only index 0 passes true as the second button
                        // argument.
                        locales.forEachIndexed { index, locale ->
                            button(
                                SpannableStringBuilder(locale.flag)
                                    .append("  \t")
                                    .append(locale.getDisplayLanguage(locale).capitalize()),
                                index == 0,
                                payload = locale
                            )
                        }
                    }.single()
                    .title(string(context, R.string.profile_content_language_button))
                    .cancelable(true)
                    .dialogListener {
                        (it.firstOrNull()?.payload as? Locale)?.also(callback)
                    }
    }
}
