/*
 * Response body for paged search: matched items plus metadata.
 */
package com.elberex.core.services.search.data

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class SearchDto(
    val items: List<SearchItemDto>,
    meta: Meta
) : SuccessBean(meta)
