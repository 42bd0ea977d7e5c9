/*
 * Carries the result of parsing an attestation deeplink: the category, which defaults to tests,
 * and a material id, which is INVALID_ID when absent.
 */
package com.elberex.attestation.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class AttestationParsedData(
    deeplink: Deeplink,
    val category: AttestationCategory = AttestationCategory.TESTS,
    val materialId: Int = INVALID_ID,
) : ParsedData(deeplink) {

    companion object {
        const val INVALID_ID: Int = -1
    }
}
