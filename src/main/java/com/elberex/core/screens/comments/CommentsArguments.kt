/*
 * Carries the entity id and optional comment id for the comments screen; equality compares
 * entityId only.
 */
package com.elberex.core.screens.comments

import com.elberex.screens.ScreenArguments

/**
 * Аргументы для экрана комментариев.
 */
class CommentsArguments(val entityId: Int, val commentId: Int? = null) : ScreenArguments {

    override fun equals(other: Any?): Boolean {
        return other is CommentsArguments && other.entityId == entityId
    }

    override fun hashCode(): Int {
        return entityId * 31 + (commentId ?: 0)
    }
}
