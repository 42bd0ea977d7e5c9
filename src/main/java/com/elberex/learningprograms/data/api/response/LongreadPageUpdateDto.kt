/*
 * Carries the same three fields as LongreadPageStatisticUpdatedAtDto: page uuid, longread id and
 * updatedAt.
 */
package com.elberex.learningprograms.data.api.response

class LongreadPageUpdateDto(
    val uuid: String,
    val longreadId: Int,
    val updatedAt: Long
)
