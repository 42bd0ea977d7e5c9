package com.elberex.core.screens

import javax.inject.Inject
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Shows the argument image full screen; the status bar comes back whenever the screen is left.
 */
class FullImagePresenter<R : BaseRouter> @Inject constructor() :
    Presenter<R, FullImageView<R>, FullScreenInteractor, FullScreenImageArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        arguments?.let { view.setImage(it.image) }
    }

    override fun hided() {
        super.hided()
        view.showStatusBar()
    }

    fun onImageCloseClick() {
        router.back()
    }
}
