/*
 * Holds the ids read by LearningProgramParser; each id the deeplink lacks stays null.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class LearningProgramParsedData(
        deeplink: Deeplink,
        val learningProgramId: Int? = null,
        val categoryId: Int? = null,
        val commentId: Int? = null
) : ParsedData(deeplink)
