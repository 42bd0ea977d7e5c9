package com.elberex.core.view.pagination

/**
 * Page size and the number of pages the server reported, for page-number paging.
 */
class PaginationMetaInfo(var limit: Int = DEFAULT_LIMIT) {
    var maxPage: Int = 1

    companion object {
        const val DEFAULT_LIMIT = 20
    }
}
