/*
 * Wraps InfoRetrofitInterface for the info module, passing the base URL, OkHttp client and event
 * bus to RetrofitInteractorService. The base class builds retrofitService from the interface type
 * returned by getServiceClass. Methods come in two styles: non-suspend ones return an unexecuted
 * Retrofit Call, and suspend ones return the parsed response, several of them unwrapping its
 * success field. Requests keyed by ids send a JSON body built with the json helper, with each id
 * list converted by toJsonArray under its own key.
 */
package com.elberex.info.services.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.core.utils.toJsonArray
import com.elberex.info.data.requests.GetAllInfoRequestDto
import com.elberex.info.data.requests.GetInfoByIdRequestDto
import com.elberex.info.data.requests.GetInfoUpdatesRequestDto
import com.elberex.info.data.requests.InfoSendViewedRequestDto
import com.elberex.info.data.requests.get.InfoAllDataUpdateDto
import com.elberex.info.data.requests.get.InfoByIdRequestDto
import com.elberex.info.data.requests.send.ViewInfoDto
import okhttp3.OkHttpClient
import retrofit2.Call
import javax.inject.Inject

/**
 * Сервис для взаимодействия с модулем "Информация"
 */
class InfoApiInteractorService @Inject constructor(
        @BaseUrl
        baseUrl: String,
        okClient: OkHttpClient,
        eventBus: AppEventBus
) : RetrofitInteractorService<InfoRetrofitInterface>(baseUrl, okClient, eventBus) {

    /**
     * Метод для получение информации
     */
    fun getInfo(): Call<GetAllInfoRequestDto> = retrofitService.getInfo()

    /**
     * Метод для получения обновленных данных
     * */
    fun getUpdatesInfo(): Call<GetInfoUpdatesRequestDto> = retrofitService.getUpdatesInfo()

    /**
     * Suspend counterpart of getUpdatesInfo that returns only the success payload of the response
     * rather than a Call.
     */
    suspend fun getUpdatesInfoKt(): InfoAllDataUpdateDto = retrofitService.getUpdates().success

    /**
     * Builds the same three-key body as getInfoForIds, but suspends and unwraps success. All three
     * keys are written even when a list is empty, for example categories [1, 2] with no
     * subcategories or materials.
     */
    suspend fun getAllInfoByIds(
            categories: List<Int>,
            subcategories: List<Int>,
            materials: List<Int>
    ): InfoByIdRequestDto =
            retrofitService.getAllInfoByIds(
                    json {
                        "categories" to categories.toJsonArray()
                        "subcategories" to subcategories.toJsonArray()
                        "materials" to materials.toJsonArray()
                    }
            ).success

    /**
     * Метод для получении информации по ids
     * */
    fun getInfoForIds(
            categories: List<Int>,
            subcategories: List<Int>,
            materials: List<Int>
    ): Call<GetInfoByIdRequestDto> {
        // The Call is returned without being run, so the caller chooses whether to execute or
        // enqueue it.
        return retrofitService.getInfoByIds(
                json {
                    "categories" to categories.toJsonArray()
                    "subcategories" to subcategories.toJsonArray()
                    "materials" to materials.toJsonArray()
                }
        )
    }

    /**
     * Отправляет на сервак информацию о том что категории и материалы были отсмотрены
     * */
    suspend fun sendInfoView(
            categories: List<ViewInfoDto>,
            materials: List<ViewInfoDto>
    ): InfoSendViewedRequestDto =
            retrofitService.sendInfoViews(
                    json {
                        "categories" to categories.toJsonArray()
                        "materials" to materials.toJsonArray()
                    }
            )

    /**
     * Отправляет на сервак идентификаторы html-категорий и материалов
     * */
    suspend fun sendIsNew(
            categories: List<Int>, materials: List<Int>
    ): BaseElberexBean<Int, Any> =
            retrofitService.sendIsNew(
                    json {
                        "html_categories" to categories.toJsonArray()
                        "materials" to materials.toJsonArray()
                    }
            )

    /**
     * Tells the base class which Retrofit interface to create retrofitService from. It must match
     * the class's generic type argument.
     */
    override fun getServiceClass(): Class<InfoRetrofitInterface> {
        return InfoRetrofitInterface::class.java
    }
}
