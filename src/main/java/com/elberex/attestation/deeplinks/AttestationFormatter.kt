/*
 * Turns formatter arguments into a web URL string by appending the category segment, an optional
 * material id and an optional single-screen query to the given Url.
 */
package com.elberex.attestation.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

internal class AttestationFormatter : RouterFormatter<AttestationFormatterArguments>() {

    override fun formatArguments(data: AttestationFormatterArguments, url: Url): String {

        val path = when(data.category){
            AttestationCategory.TESTS -> "tests"
            AttestationCategory.INTERVIEWS -> "interview"
            AttestationCategory.COMPETENCIES -> "competencies"
        }

        url.addPathSegment(path)

        // -1 is the default meaning no material, so only the category segment is added.
        if (data.materialId != -1) {
            url.addPathSegment("${data.materialId}")
        }

        if (data.isSingleScreen) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }

        return url.getStringUrl()
    }
}
