package com.elberex.attestation.data.providers

import javax.inject.Qualifier

/**
 * Marks the DAO provider of the evaluations database.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD)
annotation class AttestationDao
