/*
 * One test a received item must pass; Validator needs every checker true.
 */
package com.elberex.core.services.synchronization.synchronizer.validation

interface Checker<T> {
    fun check(item: T): Boolean
}
