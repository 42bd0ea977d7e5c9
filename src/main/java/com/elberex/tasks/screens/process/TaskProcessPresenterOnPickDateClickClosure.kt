/*
 * Writes a picked date into item's UserInputComponent, reports the field to the presenter and
 * refreshes it; without that component nothing happens, not even a refresh.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.UserInputComponent

internal class TaskProcessPresenterOnPickDateClickClosure(private val item: ComponentData, private val presenter: TaskProcessPresenter) : (String) -> Unit {

    override fun invoke(date: String) {
        (item.data[UserInputComponent::class.java] as? UserInputComponent)?.let {
            it.input = date
            presenter.onInputField(item)
            presenter.view.refreshItem(item)
        }
    }
}
