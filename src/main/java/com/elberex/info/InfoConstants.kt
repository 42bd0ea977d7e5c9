/*
 * Holds shared constants for the info module: a category id, the module id and a string key.
 */
package com.elberex.info

object InfoConstants {
    const val CATEGORY_ALL: Int = -400
    const val INFO_MODULE_ID: Int = 43781
    const val IS_CERTIFICATES_AVAILABLE = "isCertificatesEnabled"
}
