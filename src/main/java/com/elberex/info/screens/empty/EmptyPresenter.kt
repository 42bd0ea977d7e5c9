package com.elberex.info.screens.empty

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The right pane of the tablet screen while nothing is chosen; its menu opens the search over all
 * folders.
 */
class EmptyPresenter : Presenter<InfoAndroidRouter, EmptyStubView, Interactor, ScreenArguments>() {

    fun onSearchClick() {
        router.startSearchScreen(ALL_FOLDERS)
    }

    companion object {
        /** The category id that starts the search in all folders. */
        const val ALL_FOLDERS = -400
    }
}
