/*
 * Holds the optional ids and flags that LearningProgramFormatter turns into link segments; each
 * null id leaves its segment out.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class LearningProgramFormatterArguments(
        moduleId: Int,
        val learningProgramId: Int? = null,
        val categoryId: Int? = null,
        val materialId: Int? = null,
        val materialType: String? = null,
        val isSkipHomeScreen: Boolean = false
) : RouterFormatterArguments(moduleId)
