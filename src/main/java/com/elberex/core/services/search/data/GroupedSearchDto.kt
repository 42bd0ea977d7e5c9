/*
 * Response body for grouped search: a list of groups plus metadata.
 */
package com.elberex.core.services.search.data

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class GroupedSearchDto(
    val data: List<SearchGroupItemDto>,
    meta: Meta
) : SuccessBean(meta)
