/*
 * User state carrying the hasBlockedMessages flag as an integer.
 */
package com.elberex.core.data.api

class UserState(
    val hasBlockedMessages: Int
)
