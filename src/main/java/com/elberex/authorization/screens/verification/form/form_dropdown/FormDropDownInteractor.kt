/*
 * Fetches one page of dropdown answers from the authorization API and converts each answer into a
 * ComponentData for list display.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.Meta
import com.elberex.screens.types.base.interactor.Interactor

class FormDropDownInteractor : Interactor() {
    private val apiService = BaseApp.getApplication()
            .assembly
            .getInstance(AuthRetrofitInteractorService::class.java)

    suspend fun getItems(
            id: Int,
            page: Int,
            query: String?
    ): Pair<List<ComponentData>, Meta?> {
        // A missing success body makes items an empty list and meta null rather than failing.
        val data = apiService.getFormDropDownItems(id, page, query).success
        val items = data?.availableAnswers?.map {
            ComponentData().apply {
                plusAssign(IdComponent(it.id))
                // An answer with a null value gets only its IdComponent and no TitleComponent.
                it.value?.let { value -> plusAssign(TitleComponent(value)) }
            }
        } ?: listOf()
        // The response meta is passed back unchanged alongside the items.
        return Pair(items, data?.meta)
    }
}
