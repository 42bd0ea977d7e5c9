package com.elberex.core.data.api

/**
 * "meta" block of the news, comments and kpi transaction lists: the same paging block as [Pagination].
 */
typealias PageBean = Pagination
