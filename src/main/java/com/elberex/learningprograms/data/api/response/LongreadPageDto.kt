/*
 * Describes one longread page by uuid, parent longread id, order, title and update time, with a
 * body that may be null.
 */
package com.elberex.learningprograms.data.api.response

class LongreadPageDto(
    val uuid: String,
    val longreadId: Int,
    val order: Int,
    val title: String,
    val updatedAt: Long,
    val body: String?
)
