/*
 * Reads an attestation deeplink segment by segment. The first segment picks the category, and the
 * second segment, if there is one, becomes the material id.
 */
package com.elberex.attestation.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

internal class AttestationParser : LinkParser<AttestationParsedData> {

    override fun parse(deeplink: Deeplink): AttestationParsedData {
        // With no segment left, the result keeps both defaults, TESTS and INVALID_ID.
        val category = deeplink.getNextSegmentOrNull() ?: return AttestationParsedData(deeplink)

        // Anything other than "interview" or "competencies" falls back to TESTS, including "tests"
        // and unknown text.
        val type = when {
            category == "interview" -> AttestationCategory.INTERVIEWS
            category == "competencies" -> AttestationCategory.COMPETENCIES
            else -> AttestationCategory.TESTS
        }

        // When no second segment follows, the id stays INVALID_ID.
        val materialId = deeplink.getNextSegmentOrNull()?.toInt() ?: AttestationParsedData.INVALID_ID

        return AttestationParsedData(
            deeplink, category = type, materialId = materialId
        )
    }
}
