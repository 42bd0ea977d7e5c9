package com.elberex.core.data

/**
 * Count of read comments and of new ones.
 */
class CommentsCountComponent(val commentCount: Int, val newCommentsCount: Int)
