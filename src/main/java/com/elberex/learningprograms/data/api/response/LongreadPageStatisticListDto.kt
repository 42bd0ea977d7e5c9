/*
 * Holds page statistics under pagesStat and keeps meta as its own property rather than extending
 * SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta

class LongreadPageStatisticListDto(
    val pagesStat: List<LongreadPageStatisticDto>,
    val meta: Meta
)
