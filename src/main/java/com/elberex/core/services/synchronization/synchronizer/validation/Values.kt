package com.elberex.core.services.synchronization.synchronizer.validation

/**
 * Defaults of DTO fields that mean "the server sent no value".
 */
object Values {
    const val DEFAULT_INT = Int.MIN_VALUE
}
