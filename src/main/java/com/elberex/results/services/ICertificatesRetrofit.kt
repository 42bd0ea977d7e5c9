package com.elberex.results.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.certificates.ModuleCertificatesDto
import io.reactivex.Single
import retrofit2.http.GET

/**
 * The user's certificates, grouped by the module and kind of material that issued them.
 */
interface ICertificatesRetrofit {

    @GET("certificates")
    fun getCertificates(): Single<BaseElberexBean<List<ModuleCertificatesDto>, Any?>>
}
