/*
 * Fetches one page of groups from the auth API for a group key, optional parent id, page number
 * and search text. It filters that page locally by name and wraps each group in a ComponentData
 * holding its id and name. The result is returned paired with the response's paging meta so the
 * caller can request further pages.
 */
package com.elberex.authorization.screens.verification.info.group

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.Meta
import com.elberex.screens.types.base.interactor.Interactor

class InfoRegionDropDownInteractor : Interactor() {

    private val apiService: AuthRetrofitInteractorService =
        BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)

    suspend fun getItems(
        group: String?,
        parentId: Int?,
        page: Int,
        query: String
    ): Pair<List<ComponentData>, Meta?> {
        val result = apiService.getGroup(group, parentId, page, query)
        // A missing success body gives an empty list, so the caller gets no items rather than an
        // error.
        val groups = result.success?.groups ?: listOf()
        // Matching ignores case and checks only the page the server returned, so query "ab" keeps
        // "Cabin" and drops "Dune"; an empty query keeps every group.
        val filtered = if (query.isNotEmpty()) {
            groups.filter { it.name.contains(query, true) }
        } else groups
        val list = filtered.map {
            ComponentData().apply {
                this += IdComponent(it.id)
                this += TitleComponent(it.name)
            }
        }
        return list to result.success.meta
    }
}
