/*
 * Describes a longread page that carries a file and images; only uuid and longreadId are required,
 * and every other field, including file and images, may be null.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image

class LongreadPageFileDto(
    val uuid: String,
    val longreadId: Int,
    val updatedAt: Long?,
    val order: Int?,
    val title: String?,
    val file: ApiFile?,
    val images: List<Image>?,
)
