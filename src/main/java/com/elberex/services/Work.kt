package com.elberex.services

/**
 * A periodic background job that registers itself with WorkManager.
 */
interface Work {
    fun schedule()
}
