package com.elberex.core.services.synchronization.synchronizer.validation

/**
 * Marks a DTO field that a received item must fill: canBeNull = false refuses null,
 * canBeDefault = false refuses the Values default (an id the server did not send).
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ValidationRule(
    val canBeNull: Boolean = true,
    val canBeDefault: Boolean = true
)
