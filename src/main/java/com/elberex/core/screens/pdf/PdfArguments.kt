/*
 * Carries the title, source URL, optional PDF settings and an optional callback for opening the
 * PDF screen.
 */
package com.elberex.core.screens.pdf

import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.screens.ScreenArguments

class PdfArguments(
    val title: String,
    val url: String,
    val customSettings: PdfSettingsBean?,
    val callback: (() -> Unit)? = null,
) : ScreenArguments
