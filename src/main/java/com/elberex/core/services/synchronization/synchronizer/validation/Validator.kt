package com.elberex.core.services.synchronization.synchronizer.validation

/**
 * Tells whether a received item passes all its checkers.
 */
class Validator<T> {

    class ValidationResult(val isValid: Boolean)

    private val checkers = mutableListOf<Checker<T>>()

    fun addChecker(checker: Checker<T>) {
        checkers.add(checker)
    }

    fun checkValid(item: T): ValidationResult = ValidationResult(checkers.all { it.check(item) })
}
