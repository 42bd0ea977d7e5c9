package com.elberex.core.data

/**
 * Comment text attached to an item.
 */
class CommentComponent(val comment: String)
