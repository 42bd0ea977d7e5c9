package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.ApiFile

/**
 * Video files of a material or an interaction, one per quality; either may be absent.
 */
class VideoDto(
    val sd: ApiFile?,
    val hd: ApiFile?
)
