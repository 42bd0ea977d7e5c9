/*
 * Boolean callback that ignores its argument, usable as a no-op listener.
 */
package com.elberex.core

internal object ExtensionsSnackBarClosure : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
