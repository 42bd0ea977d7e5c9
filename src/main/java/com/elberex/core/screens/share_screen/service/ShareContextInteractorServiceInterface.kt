package com.elberex.core.screens.share_screen.service

/**
 * Printing, saving and mailing of a downloaded document, done with the activity and context.
 */
interface ShareContextInteractorServiceInterface {

    fun saveToDirectory(pdf: String, title: String?, callback: (Boolean) -> Unit)

    fun printPdf(url: String, title: String?)

    fun sendEmail(url: String, title: String?)
}
