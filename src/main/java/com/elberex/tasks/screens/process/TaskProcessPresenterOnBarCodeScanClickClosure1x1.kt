/*
 * Receives a scanned barcode. If item holds a UserInputComponent, it stores the barcode as the
 * input, reports the field to the presenter and logs a scan success; item is refreshed in the view
 * either way.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.UserInputComponent

internal class TaskProcessPresenterOnBarCodeScanClickClosure1x1(private val item: ComponentData, private val presenter: TaskProcessPresenter) : (String) -> Unit {

    override fun invoke(barcode: String) {
        (item.data[UserInputComponent::class.java] as? UserInputComponent)?.let {
            it.input = barcode
            presenter.onInputField(item)
            presenter.tasksAnalyticService.sendScanSuccessEvent()
        }
        presenter.view.refreshItem(item)
    }
}
