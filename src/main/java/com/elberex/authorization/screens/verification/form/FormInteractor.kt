/*
 * Backs the verification form screen by talking to the authorization service. getDataForForm
 * fetches the form and turns it into list items: a title item first, then one item per question.
 * sendForm does the reverse: it gathers each item's id and typed answer into a map and posts it.
 * isOnline reports network state so callers can check it before a request, and both services come
 * from the application assembly.
 */
package com.elberex.authorization.screens.verification.form

import com.elberex.authorization.FormModuleDescription
import com.elberex.authorization.beans.FormDto
import com.elberex.authorization.beans.requests.FormRequestBean
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

class FormInteractor : Interactor() {

    private val service: AuthRetrofitInteractorService =
        BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)
    private val networkProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    fun isOnline() = networkProvider.isConnected()

    suspend fun form(): FormRequestBean {
        return service.form()
    }

    /**
     * Items without an IdComponent are skipped, and a missing input is sent as "". Inputs are
     * trimmed, and if an id appears twice the later answer wins: (3,"a "),(3,"b") becomes {3:"b"}.
     */
    suspend fun sendForm(args: List<ComponentData>): BaseElberexBean<Int, Any> {
        val resultList = mutableListOf<Pair<Int, String>>()
        args.forEach {
            val id = it.getComponent<IdComponent>()?.id ?: return@forEach
            val input = it.getComponent<UserInputComponent>()?.input?.trim() ?: ""
            resultList.add(id to input)
        }
        val data = resultList.toMap()
        return service.sendForm(data)
    }

    /**
     * Lazy, so the company id is read only when the title is first needed.
     */
    private val formModuleDescription by lazy {
        FormModuleDescription(
            BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()
        )
    }

    /**
     * Each call fetches the form again; the type id is 1 for the title item and 2 for each
     * question.
     */
    suspend fun getDataForForm(): List<ComponentData> {
        var data = mutableListOf(
            ComponentData {
                +TypeIdComponent(1)
                +TitleComponent(formModuleDescription.title)
            }
        )

        val request = service.form()
        (request.success as FormDto).sections?.map {
            it.questions
        }?.flatten()?.forEach {
            val questionComponent = ComponentData {
                +TypeIdComponent(2)
                // Only "dropdown" keeps its own kind; every other question type becomes
                // "clearable". A null value, name or hint becomes "".
                if (it.type == "dropdown")
                    +TypeStringComponent("dropdown")
                else
                    +TypeStringComponent("clearable")
                +UserInputComponent(it.value ?: "")
                +DescriptionComponent(it?.name ?: "")
                +IdComponent(it.id)
                +InfoComponent(it?.hint ?: "")
            }
            data.add(questionComponent)
        }
        return data
    }

}
