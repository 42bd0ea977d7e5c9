package com.elberex.discover.data.responses

import com.elberex.discover.data.dto.get.DiscoverCategoryDTO

/**
 * The discover categories the server sends, each with its discovers.
 */
class DiscoversResponse(val categories: List<DiscoverCategoryDTO>?)
