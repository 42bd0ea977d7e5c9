/*
 * Exposes the search endpoints as suspend calls that pass their arguments straight to the
 * inherited retrofitService. getServiceClass names the interface type to the base class, which is
 * built from the injected base URL, OkHttp client and event bus.
 */
package com.elberex.core.services.search.api

import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.services.search.data.GroupedSearchDto
import com.elberex.core.services.search.data.SearchDto
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Singleton
class SearchApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    eventBus: AppEventBus,
    okHttpClient: OkHttpClient
) : RetrofitInteractorService<ElberexSearchApi>(baseUrl, okHttpClient, eventBus) {

    override fun getServiceClass(): Class<ElberexSearchApi> = ElberexSearchApi::class.java

    /**
     * Page defaults to 1, so callers fetching the first page can omit it; no range check is done
     * here.
     */
    suspend fun getMaterialsByQuery(
        modulesIds: List<String>,
        types: List<String>,
        searchQuery: String,
        page: Int = 1
    ): BaseMetaElberexBean<SearchDto, Any> {
        // There is no catch here, so a failed request throws to the caller of this suspend
        // function.
        return retrofitService.getMaterialsByQuery(modulesIds, types, searchQuery, page)
    }

    /**
     * Only the query text is sent; the server does the grouping.
     */
    suspend fun getGroupedMaterialsByQuery(
        searchQuery: String
    ): BaseMetaElberexBean<GroupedSearchDto, Any> {
        return retrofitService.getGroupedMaterialsByQuery(searchQuery)
    }
}
