/*
 * Holds the input for AttestationFormatter: a category, a material id where -1 means none, and a
 * single-screen flag.
 */
package com.elberex.attestation.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class AttestationFormatterArguments(
    moduleId: Int,
    val category: AttestationCategory = AttestationCategory.TESTS,
    val materialId: Int = -1,
    val isSingleScreen: Boolean = false,
) : RouterFormatterArguments(moduleId)
