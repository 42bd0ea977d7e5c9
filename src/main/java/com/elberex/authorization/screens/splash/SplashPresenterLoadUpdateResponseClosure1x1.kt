/*
 * Suspend body that asks the interactor for update information and hands its BaseElberexBean
 * response back to the caller without inspecting or changing it.
 */
package com.elberex.authorization.screens.splash

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.UploadUrlDto
import kotlinx.coroutines.CoroutineScope

internal class SplashPresenterLoadUpdateResponseClosure1x1(private val presenter: SplashPresenter) :
    suspend (CoroutineScope) -> BaseElberexBean<UploadUrlDto, Any> {
    override suspend fun invoke(scope: CoroutineScope): BaseElberexBean<UploadUrlDto, Any> {
        return presenter.interactor.checkUpdate()
    }
}
