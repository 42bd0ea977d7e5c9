/*
 * Suspend body that updates the modules and then loads data. Each progress report from loading
 * launches a coroutine on the main dispatcher that pushes a percentage to the view.
 */
package com.elberex.authorization.screens.splash

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SplashPresenterLoadDataClosure1x2(private val presenter: SplashPresenter) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.updateModules()
        presenter.interactor.loadData { progress: Int, max: Int ->
            // Progress is reported on the main thread as a percentage
            scope.launch(Dispatchers.Main) {
                // Example: progress 2 of max 3 gives 66.67f, which toInt truncates to 66. A max of
                // 0 gives NaN or infinity, which toInt turns into 0 or Int.MAX_VALUE.
                val progressPercent = progress.toFloat() / max.toFloat() * 100f
                presenter.view.setLoadProgress(progressPercent.toInt())
            }
        }
    }
}
