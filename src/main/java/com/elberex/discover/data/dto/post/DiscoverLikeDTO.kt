package com.elberex.discover.data.dto.post

/**
 * One like sent to the server: like is 1 to like, 0 to take it back.
 */
class DiscoverLikeDTO(val id: Int, val like: Int)
