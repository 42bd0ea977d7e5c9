/*
 * Pairs a longread page uuid with its percent value and updatedAt time.
 */
package com.elberex.learningprograms.data.api.response

class LongreadPageStatisticDto(
    val uuid: String,
    val percent: Int,
    val updatedAt: Long
)
