/*
 * Fetches pages one after another and appends them to result until the summed page sizes reach the
 * reported total; the code relies on executeRequest to supply the page metadata through
 * setPagination.
 */
package com.elberex.core.services

import com.elberex.core.data.api.Pagination

abstract class PaginationRequestExecutor<NetworkModel> {
    var result: MutableList<NetworkModel> = ArrayList()
    var currentCountDownloadedObject = 0
    private var pagination: Pagination? = null

    fun setPagination(p: Pagination) {
        pagination = p
    }

    suspend fun run(startPage: Int = 0): List<NetworkModel> {
        var page = startPage
        var result = executeRequest(page)
        while (true) {
            // Example: perPage 20 and totalCount 45 give 20, 40, 60, so three pages are fetched;
            // with no pagination set both are 0 and the loop ends after one page.
            currentCountDownloadedObject += pagination?.perPage ?: 0
            val totalCount = pagination?.totalCount ?: 0
            if (result != null) {
                this.result.addAll(result)
            }
            pagination?.let { page = it.currentPage }
            page++
            if (currentCountDownloadedObject >= totalCount) {
                return this.result
            }
            result = executeRequest(page)
        }
    }

    abstract suspend fun executeRequest(page: Int): List<NetworkModel>?
}
