/*
 * Serializable setting that Gson maps from allow_pdf_sharing, where the value is an integer.
 */
package com.elberex.core.data.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PdfSettings(
    @field:SerializedName("allow_pdf_sharing")
    val allowPdfSharing: Int? = null
) :
    Serializable {
}
