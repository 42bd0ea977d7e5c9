package com.elberex.info.data.requests.get.dto

import com.elberex.commonresources.data.api.ApiFile
import java.io.Serializable

/**
 * The zipped HTML of an interactive catalogue, one build for phones and one for tablets.
 */
class HtmlDto(
    val mobile: ApiFile? = null,
    val desktop: ApiFile? = null
) : Serializable
