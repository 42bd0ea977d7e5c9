package com.elberex.discover.data.responses

import com.elberex.discover.data.dto.get.DiscoverCategoryDTO
import com.elberex.discover.data.dto.get.DiscoverDTO

/**
 * The discover categories the server sends, each with its discovers, and the matching discovers
 * flat (the details screen reads the first).
 */
class DiscoversResponse(
    val categories: List<DiscoverCategoryDTO>?,
    val discovers: List<DiscoverDTO>? = null
)
