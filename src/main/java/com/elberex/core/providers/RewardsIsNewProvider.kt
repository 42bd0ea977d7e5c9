package com.elberex.core.providers

import javax.inject.Singleton

/**
 * Ids of reward assignments the user has seen, kept until the rewards sync tells the server.
 */
@Singleton
class RewardsIsNewProvider {

    private val ids = linkedSetOf<Int>()

    @Synchronized
    fun addId(id: Int) {
        ids.add(id)
    }

    /**
     * The ids gathered so far; they are handed over once and then forgotten.
     */
    @Synchronized
    fun takeIds(): List<Int> = ids.toList().also { ids.clear() }
}
