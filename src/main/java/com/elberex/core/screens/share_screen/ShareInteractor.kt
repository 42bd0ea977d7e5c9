/*
 * Passes each share request from the presenter unchanged to the context service. Permission
 * checks, local-file lookup and the save result callback are all handled there, so this class
 * keeps no state of its own.
 */
package com.elberex.core.screens.share_screen

import com.elberex.core.screens.share_screen.service.ShareContextInteractorServiceInterface
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ShareInteractor @Inject constructor(
        private val contextInteractor: ShareContextInteractorServiceInterface
) : Interactor() {

    fun printPdf(url: String, name: String?) {
        contextInteractor.printPdf(url, name)
    }

    fun saveToDirectory(pdf: String, title: String?, callback: (Boolean) -> Unit) {
        contextInteractor.saveToDirectory(pdf, title, callback)

    }

    fun emailImage(url: String, title: String?) {
        contextInteractor.sendEmail(url, title)
    }
}
