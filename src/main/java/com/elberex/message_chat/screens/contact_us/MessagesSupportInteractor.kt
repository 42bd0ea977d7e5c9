/*
 * Gives the support screen the last contact date, read from a ContactUsStore fetched from the
 * application assembly when the interactor is created.
 */
package com.elberex.message_chat.screens.contact_us

import com.elberex.core.app.BaseApp
import com.elberex.message_chat.data.ContactUsStore
import com.elberex.screens.types.base.interactor.Interactor

class MessagesSupportInteractor : Interactor() {

    private val contactUsStore = BaseApp.getApplication().assembly.getInstance(ContactUsStore::class.java)

    fun getLastContactDate(): Long = contactUsStore.getLastContactDate()
}
