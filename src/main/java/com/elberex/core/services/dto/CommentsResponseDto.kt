/*
 * Holds one batch of comments together with its MetaOffsetDto paging data.
 */
package com.elberex.core.services.dto

import com.elberex.core.services.MetaOffsetDto

class CommentsResponseDto (val comments: List<CommentDto>, val meta: MetaOffsetDto)
