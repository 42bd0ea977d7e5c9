/*
 * Hands the argument's image to the zoomable view once the view is created.
 */
package com.elberex.core.screens

import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Shows the argument image in the zoomable view.
 */
class ImageScreenPresenter<ROUTER : BaseRouter> @Inject constructor() :
    Presenter<ROUTER, ImageScreenView<ROUTER>, Interactor, ImageArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        // With null arguments this is skipped, and the view is given no image.
        arguments?.let { view.setImage(it.image) }
    }
}
