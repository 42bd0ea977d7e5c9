/*
 * Queues message ids locally and clears their is-new flag on the server in one call. add stores
 * one bean per id and marks the same ids as read in the messages provider. send makes no request
 * when the queue is empty; otherwise it calls clearIsNew and wipes the whole queue only when the
 * server answers success 1.
 */
package com.elberex.message_chat.service

import com.elberex.core.app.BaseApp
import com.elberex.core.data.message.MessagesIsNewBean
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.google.gson.JsonArray
import java.util.ArrayList
import javax.inject.Singleton

@Singleton
class MessagesIsNewService {
    private val apiService: MessagesApiService = BaseApp.getApplication().assembly
        .getInstance(MessagesApiService::class.java)
    private val isNewProvider: MessagesIsNewProvider = BaseApp.getApplication().assembly
        .getInstance(MessagesIsNewProvider::class.java)
    private val messagesProvider: MessagesProvider = BaseApp.getApplication().assembly.getInstance(
        MessagesProvider::class.java
    )

    suspend fun send() {
        val upload = JsonArray()
        for (messagesIsNewBean in isNewProvider.list) {
            upload.add(messagesIsNewBean.id)
        }

        if (upload.size() <= 0) return

        val result = apiService.clearIsNew()
        // A null or other success value, or an exception from clearIsNew, keeps every queued id
        // for a later send.
        if (result.success != null && result.success == 1) {
            isNewProvider.deleteAll()
        }
    }

    /**
     * With no arguments, an empty list is added and saveAsRead receives an empty array.
     */
    fun add(vararg ids: Int) {
        val messagesIsNewBeans = ArrayList<MessagesIsNewBean>(ids.size)
        for (item in ids) {
            messagesIsNewBeans.add(MessagesIsNewBean(item))
        }
        isNewProvider.addList(messagesIsNewBeans)
        messagesProvider.saveAsRead(ids)
    }
}
