/*
 * Hands each detected barcode value to the callback from the screen arguments, then leaves the
 * screen by calling back.
 */
package com.elberex.core.screens.barcode

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class BarCodePresenter : Presenter<BaseRouter, BarCodeView, Interactor, BarCodeArguments>() {
    fun onBarCodeDetected(value: String) {
        arguments.function.invoke(value)
        back()
    }
}
