/*
 * Business layer behind the access code screen, passing calls straight to its collaborators. It
 * forwards the code to the API service, reports network connectivity, and reads and writes the
 * stored flag saying whether an access code is still required.
 */
package com.elberex.core.module.accesscode.modules.screens

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.module.accesscode.api.AccessCodeApiService
import com.elberex.core.module.accesscode.api.AccessLogError
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class AccessCodeInteractor @Inject constructor(
    private val accessCodeApiService: AccessCodeApiService,
    private val networkStateProvider: NetworkStateProvider,
    private val licenseStorage: LicenseStorage
) : Interactor() {

    fun sendAccessCode(code: String): Single<BaseElberexBean<Int, AccessLogError>> {
        return accessCodeApiService.sendCode(code)
    }

    fun isConnected(): Boolean = networkStateProvider.isConnected()

    /**
     * The presenter sets this flag to true when showing a usable entry form and to false after a
     * code is accepted.
     */
    fun isAccessCodeNeeded(): Boolean = licenseStorage.isAccessCodeNeeded()

    fun setAccessCodeNeeded(isNeeded: Boolean) {
        licenseStorage.setIsAccessCodeNeeded(isNeeded)
    }
}
