/*
 * Shows a bottom-sheet picker with one button per interface locale and hands the chosen locale to
 * the callback. It is built the same way as the content-locale picker, but takes its title from
 * context.getString.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.text.SpannableStringBuilder
import com.elberex.core.R
import com.elberex.core.capitalize
import com.elberex.core.flag
import java.util.Locale

class SelectInterfaceLocaleDialog {
    companion object {
        /**
         * Returns the builder rather than a shown dialog. If the listener's list is empty, or its
         * first payload is not a Locale, the callback is not called.
         */
        operator fun invoke(context: Context, locales: List<Locale>, callback: (locale: Locale) -> Unit) =

                ConfirmBottomSheetDialog.Builder(context)
                        .apply {
                            // A label such as flag plus "Deutsch" comes from
                            // getDisplayLanguage(locale). Only the first locale passes true as the
                            // second argument.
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
                        .title(context.getString(R.string.profile_interface_language_button))
                        .cancelable(true)
                        .dialogListener {
                            (it.firstOrNull()?.payload as? Locale)?.also(callback)
                        }
    }
}
