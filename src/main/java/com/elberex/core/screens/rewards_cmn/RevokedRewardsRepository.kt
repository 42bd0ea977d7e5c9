package com.elberex.core.screens.rewards_cmn

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Badge assignments revoked on screen whose revoke the server has not confirmed yet, by
 * assignment id; lists leave them out meanwhile.
 */
@Singleton
class RevokedRewardsRepository @Inject constructor() {

    private val revoked = mutableMapOf<Int, Boolean>()

    @Synchronized
    fun add(assignmentId: Int, value: Boolean) {
        revoked[assignmentId] = value
    }

    @Synchronized
    fun remove(assignmentId: Int) {
        revoked.remove(assignmentId)
    }

    @Synchronized
    fun hasKey(assignmentId: Int): Boolean = revoked.containsKey(assignmentId)
}
