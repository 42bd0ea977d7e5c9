package com.elberex.core.services.dto

/**
 * The comment a message or comment answers: its id, the sender's type ("admin" or a user) and
 * name, and its text. A null username from a non-admin means the user was deleted; a null text
 * means the comment was deleted.
 */
class UserAnswerDto(
    val id: Int,
    val type: String?,
    val username: String?,
    val text: String?
)
