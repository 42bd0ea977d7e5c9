/*
 * Fills the bottom sheet's title and description from its arguments once the view exists.
 */
package com.elberex.core.screens.details_bottom_sheet

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Shows the title and the markdown description it was opened with.
 */
class BottomSheetDetailsPresenter : Presenter<BaseRouter, BottomSheetDetailsView, Interactor, BottomSheetDetailsArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        // When there are no arguments, neither the title nor the description is set.
        arguments?.let {
            view.setDialogTitle(it.title)
            view.setDescription(it.description)
        }
    }
}
