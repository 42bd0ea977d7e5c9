/*
 * Android screen for the PDF viewer that joins presenter, view and interactor. On back navigation
 * it first has the presenter delete the loaded file, then lets the base screen decide.
 */
package com.elberex.events.screens.pdf

import com.elberex.events.EventsRouter
import com.elberex.screens.Screen
import javax.inject.Inject

internal class PdfAndroidScreen @Inject constructor(
    presenter: PdfPresenter,
    view: PdfAndroidView,
    interactor: PdfInteractor
): Screen<EventsRouter, PdfPresenter, PdfAndroidView, PdfInteractor, PdfArguments>(presenter, view, interactor) {

    override fun canGoBack(): Boolean {
        // Drop the locally loaded PDF before leaving the screen
        presenter.onBackPressed()
        return super.canGoBack()
    }
}
