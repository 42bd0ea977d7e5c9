package com.elberex.core.screens.share_screen

import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Email and print leave the sheet at once; saving keeps it open until the result is shown.
 */
class SharePresenter @Inject constructor() :
    Presenter<RouterWrapper, ShareAndroidView, ShareInteractor, ShareArguments>() {

    fun onSendEmailClick() {
        interactor.emailImage(arguments.url, arguments.title)
        router.back()
    }

    fun onPrintClick() {
        interactor.printPdf(arguments.url, arguments.title)
        router.back()
    }

    fun onSaveToDirectoryClick() {
        interactor.saveToDirectory(arguments.url, arguments.title) {
            if (it) {
                view.showSaveToDirectorySuccessNotification()
            }
        }
    }

    fun onBackClick() {
        router.back()
    }
}
