/*
 * Database-backed store of message ids that are waiting for an is-new clear. It is keyed by Int
 * through DaoExtender, and count returns the total row count from the underlying dao.
 */
package com.elberex.message_chat.service

import com.elberex.core.data.message.MessagesIsNewBean
import com.elberex.core.providers.MessagesDaoProvider
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessagesIsNewProvider @Inject @Throws(SQLException::class) constructor(daoProvider: MessagesDaoProvider) :
    DaoExtender<Int, MessagesIsNewBean>(daoProvider, MessagesIsNewBean::class.java) {

    fun count(): Long {
        return dao.countOf()
    }
}
