package com.elberex.core.services

/**
 * Gathers paths of downloaded files that are no longer needed and may be deleted.
 */
interface DeleteCollector {
    fun collect(): List<String>
}
