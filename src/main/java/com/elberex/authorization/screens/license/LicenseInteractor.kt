package com.elberex.authorization.screens.license

import com.elberex.authorization.beans.requests.LicenseRequestBean
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Loads and accepts the licence; an accepted licence is remembered so the splash lets the user
 * in. Answers arrive on the main thread.
 */
class LicenseInteractor @Inject constructor(
    private val api: AuthRetrofitInteractorService,
    private val licenseStorage: LicenseStorage,
    private val authStorage: AuthStorage
) : Interactor() {

    fun licenseRequest(): Single<LicenseRequestBean> =
        api.getLicense()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun acceptLicenseRequest(): Single<BaseElberexBean<Int, Any>> =
        api.acceptLicense()
            .doOnSuccess { if (!it.isError) licenseStorage.setLicenseAccepted() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Signs the user out of the half-finished sign-in: both tokens are blanked.
     */
    fun clearTokens() {
        authStorage.accessToken = ""
        authStorage.refreshToken = ""
    }
}
