package com.elberex.core.data

import com.elberex.core.data.api.PdfSettingsBean

/**
 * Settings the pdf screen is opened with; null keeps the module defaults.
 */
class PdfSettingsComponent(val customSettings: PdfSettingsBean?)
