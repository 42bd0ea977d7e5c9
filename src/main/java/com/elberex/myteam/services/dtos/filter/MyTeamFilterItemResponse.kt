/*
 * Filter options with nullable answers and groups; meta is handed to SuccessBean, not kept as a
 * field here.
 */
package com.elberex.myteam.services.dtos.filter

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class MyTeamFilterItemResponse(
    val answers: List<FilterFormAnswerDto>?,
    val groups: List<FilterGroupItemDto>?,
    meta: Meta
) : SuccessBean(meta)
