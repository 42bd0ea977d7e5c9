/*
 * Wraps the discover Retrofit interface. Each suspend method builds a JSON request body with Gson
 * JsonObject or the core json builder, then delegates to retrofitService from
 * RetrofitInteractorService. Every method but sendIsNewComments hands back the BaseElberexBean it
 * gets unchanged. The base URL, OkHttp client and event bus go straight to the base class, and no
 * state is kept between calls.
 */
package com.elberex.discover.services

import com.elberex.core.toInt
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.dto.CommentsResponseDto
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.core.utils.jsonArrayOf
import com.elberex.discover.data.dto.post.DiscoverLikeDTO
import com.elberex.discover.data.responses.DiscoversResponse
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import javax.inject.Inject
import okhttp3.OkHttpClient

class DiscoverRetrofitService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<DiscoverRetrofitInterface>(baseUrl, okClient, eventBus) {

    /**
     * This gives the base class the Retrofit interface type, matching the generic argument.
     */
    override fun getServiceClass(): Class<DiscoverRetrofitInterface> = DiscoverRetrofitInterface::class.java

    /*
    * загрузка новых дискаверов
    * */
    suspend fun getDiscovers(): BaseElberexBean<DiscoversResponse, Any?> =
        retrofitService.getDiscoverList()

    suspend fun sendLikes(likes: List<DiscoverLikeDTO>): BaseElberexBean<Int, Any?> {
        val jsonLikes = JsonObject()
        // Gson turns the list into a JSON array under "likes". This is the same envelope that
        // setLike builds for a single item.
        jsonLikes.add("likes", Gson().toJsonTree(likes))
        return retrofitService.like(jsonLikes)
    }

    /**
     * Sends a one-element likes array, {"likes":[{"id":id,"like":…}]}. The boolean goes through
     * the core toInt extension.
     */
    suspend fun setLike(id: Int, value: Boolean): BaseElberexBean<Int, Any?> =
        retrofitService.like(json { "likes" to jsonArrayOf(json { "id" to id; "like" to value.toInt() }) })

    /*
    * отсылка просмотров
    * */
    suspend fun sendViews(views: List<Int>): BaseElberexBean<Int, Any?> {
        val body = JsonObject()
        body.add("views", Gson().toJsonTree(views))
        // body is already a JsonObject, and toJsonTree gives an equal tree as the JsonElement that
        // view receives.
        return retrofitService.view(Gson().toJsonTree(body))
    }

    /**
     * Each array always holds exactly one id, with 0 as the default. So getDiscover(discoverId =
     * 5) sends {"discovers":[5],"categories":[0]}.
     */
    suspend fun getDiscover(
        discoverId: Int = 0,
        categoryId: Int = 0
    ): BaseElberexBean<DiscoversResponse, Any?> {
        val body = JsonObject()
        val discoverJsonArray = JsonArray()
        discoverJsonArray.add(discoverId)
        val categoryJsonArray = JsonArray()
        categoryJsonArray.add(categoryId)
        body.add("discovers", discoverJsonArray)
        body.add("categories", categoryJsonArray)
        return retrofitService.getDiscover(body)
    }

    /**
     * The response is thrown away, and callers only get completion or an exception.
     */
    suspend fun sendIsNewComments(id: Int, commentIds: List<Int>) {
        retrofitService.sendIsNewComment(id, json { "comments" to commentIds })
    }

    suspend fun sendComment(
        id: Int,
        parentId: Int? = null,
        message: String
    ): BaseElberexBean<Int, Any?> =
        retrofitService.sendMessageComment(id, json {
            "text" to message
            // parent_id is written only for a reply. When parentId is null, the body carries just
            // the text.
            if (parentId != null) "parent_id" to parentId
        })

    /**
     * offset and commentId are passed to the interface as given, nulls included.
     */
    suspend fun getMessageComments(
        id: Int,
        offset: Int?,
        commentId: Int?
    ): BaseElberexBean<CommentsResponseDto, Any?> =
        retrofitService.getMessageComments(id, offset, commentId)
}
