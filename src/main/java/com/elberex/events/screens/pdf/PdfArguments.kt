/*
 * Screen arguments carrying the remote PDF and optional per-document settings that can override
 * sharing.
 */
package com.elberex.events.screens.pdf

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.screens.ScreenArguments

data class PdfArguments(
        val pdf: ApiFile,
        val settings: PdfSettingsBean?
) : ScreenArguments
