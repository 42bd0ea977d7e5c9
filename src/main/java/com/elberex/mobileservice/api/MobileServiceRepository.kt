/*
 * Chooses one MobileService by checking Google, Huawei, then the stub in that order, and keeps the
 * first available one.
 */
package com.elberex.mobileservice.api

import android.content.Context
import com.elberex.mobileservice.gms.GoogleMobileService
import com.elberex.mobileservice.hms.HuaweiMobileService
import com.elberex.mobileservice.stub.StubMobileService

class MobileServiceRepository(context: Context) {

    private val sources: List<MobileService> = listOf(
        GoogleMobileService(context),
        HuaweiMobileService(context),
        StubMobileService()
    )

    /**
     * This is resolved once, on first access. If no source reports available, first throws
     * NoSuchElementException.
     */
    private val service by lazy { sources.first { it.isAvailable } }

    val mobileService: MobileService
        get() = service
}
