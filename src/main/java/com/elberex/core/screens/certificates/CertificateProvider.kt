package com.elberex.core.screens.certificates

import com.elberex.core.data.Certificate
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject

/**
 * The stored certificates.
 */
class CertificateProvider @Inject constructor(
    daoProvider: CertificateDaoProvider
) : DaoExtender<Int, Certificate>(daoProvider, Certificate::class.java)
