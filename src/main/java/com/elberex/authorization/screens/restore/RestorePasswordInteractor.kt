/*
 * Wraps two password-recovery calls of the auth service and adds the company id to each. The id is
 * read once, at construction, from the application's assembly, so that assembly must be ready
 * before this interactor is injected.
 */
package com.elberex.authorization.screens.restore

import com.elberex.authorization.beans.VerifyBean
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.CompanyIdProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class RestorePasswordInteractor @Inject constructor(private val authInteractorService: AuthRetrofitInteractorService) :
    Interactor() {

    private val companyId: Int =
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    suspend fun getRestoreCode(type: String, login: String): BaseElberexBean<VerifyBean,Any> {
        return authInteractorService.getRecoveryCode(type, companyId, login)
    }

    /**
     * The service takes companyId in third position here but second in getRecoveryCode, so keep
     * the argument order matched when editing.
     */
    suspend fun validateRecoveryCode(type: String, input: String, code: String): BaseElberexBean<Any, Any> {
        return authInteractorService.validateRecoveryCode(type, input, companyId, code)
    }
}
