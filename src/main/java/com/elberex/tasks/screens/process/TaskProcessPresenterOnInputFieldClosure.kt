/*
 * Checks one field value on the server for a task and updates item's error and selection markers
 * from the response; any failure, from the call or the view, is only printed.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsSelectedComponent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TaskProcessPresenterOnInputFieldClosure(
    private val item: ComponentData,
    private val presenter: TaskProcessPresenter,
    private val taskId: Int,
    private val fieldId: Int,
    private val value: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val bean = withContext(Dispatchers.IO) { presenter.interactor.isFieldValid(taskId, fieldId, value) }
            // Taken before any change so it can be compared with the new error state below.
            val isErrorBefore = item.contains(IsErrorComponent)
            when {
                bean.success == 1 -> item -= IsErrorComponent
            }
            when {
                // Runs after the success check, so a response with success 1 and an error still
                // leaves IsErrorComponent; unknown codes add it without a toast.
                bean.error != null -> {
                    // Server error codes: task unavailable, field unavailable, limit reached
                    when (bean.error?.code) {
                        19001 -> presenter.view.showTaskNotAvailableToast()
                        19002 -> presenter.view.showFieldNotAvailableToast()
                        19009 -> presenter.view.showLimitReachedToast()
                    }
                    item += IsErrorComponent
                }
            }
            // The subject is compared with the branch value, so this runs when the error state
            // flipped: true before and cleared now, or false before and set now; an unchanged
            // state does nothing.
            when (isErrorBefore) {
                item.contains(IsErrorComponent).not() -> {
                    item += IsSelectedComponent
                    presenter.view.refreshItem(item)
                }
                else -> {}
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
