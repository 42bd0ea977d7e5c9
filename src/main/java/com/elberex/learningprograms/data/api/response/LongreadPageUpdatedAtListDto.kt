/*
 * Reuses the pagesStat name but holds LongreadPageStatisticUpdatedAtDto entries, keeping meta as a
 * property.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta

class LongreadPageUpdatedAtListDto(
    val pagesStat: List<LongreadPageStatisticUpdatedAtDto>,
    val meta: Meta
)
