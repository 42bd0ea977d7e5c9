package com.elberex.core.data.api

import java.io.Serializable

/**
 * Settings the pdf screen is opened with; a null flag leaves sharing to the module default.
 */
class PdfSettingsBean(val allowPdfSharing: Boolean?) : Serializable
