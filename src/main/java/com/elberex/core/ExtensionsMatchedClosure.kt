/*
 * Function object comparing two values with Kotlin equality, so two nulls match.
 */
package com.elberex.core

internal object ExtensionsMatchedClosure : (Any?, Any?) -> Boolean {
    override fun invoke(p1: Any?, p2: Any?): Boolean = p1 == p2
}
