/*
 * Records a page uuid together with its longread id and updatedAt value.
 */
package com.elberex.learningprograms.data.api.response

class LongreadPageStatisticUpdatedAtDto(
    val uuid: String,
    val longreadId: Int,
    val updatedAt: Long
)
