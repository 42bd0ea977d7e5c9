/*
 * Declares the data operations the comments screen needs: loading comment pages, sending a comment
 * or reply, and reporting comments seen as new. Subclasses supply these calls. The base class
 * answers connectivity through the shared NetworkStateProvider and enables options by default.
 */
package com.elberex.core.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

abstract class CommentsInteractor : Interactor() {

    private val networkStateProvider =
            BaseApp.application.assembly.getInstance<NetworkStateProvider>()

    open val isAvailableOptions: Boolean
        get() = true

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected
    }

    /**
     * Returns the comments together with the pagination offsets for further loads.
     */
    abstract suspend fun getComments(id: Int, offset: Int?, commentId: Int?): Pair<List<ComponentData>, PaginationOffsetDto>
    /**
     * One page of comments for the list pager: the page starting at offset; the server decides
     * its size.
     */
    open suspend fun getCommentsPage(id: Int, offset: Int, limit: Int, direction: Int): Pair<List<ComponentData>, PaginationOffsetDto> =
        getComments(id, offset, null)

    abstract suspend fun sendComment(id: Int, parentId: Int? = null, message: String): BaseElberexBean<*, Any>
    abstract suspend fun sendIsNew(id: Int, newIdsToSend: List<Int>)
}
