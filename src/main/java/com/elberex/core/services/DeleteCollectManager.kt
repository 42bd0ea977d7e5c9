package com.elberex.core.services

/**
 * Paths of all downloaded files that may be deleted, from every collector.
 */
class DeleteCollectManager {

    private val collectors: List<DeleteCollector> = listOf(
        ByDeleteProviderCollector(),
        ByDownloadProviderCollector()
    )

    fun collect(): List<String> = collectors.flatMap { it.collect() }.distinct()
}
