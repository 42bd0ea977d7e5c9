/*
 * Carries one answer value; file size, option ids, comment, time and geolocation default to null.
 */
package com.elberex.tasks.data.api.response

class Answer(
    val value: String?,
    val fileSize: Long? = null,
    val optionIds: List<Int>? = null,
    val comment: String? = null,
    val time: Long? = null,
    val geolocation: Geolocation? = null
)
