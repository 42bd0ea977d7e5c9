/*
 * Pairs a snack bar label with its action, defaulting to SnackBarActionClosure, plus a mutable
 * executed flag.
 */
package com.elberex.core

class SnackBarAction(
    val name: String,
    val action: () -> Unit = SnackBarActionClosure
) {
    var executed: Boolean = false
}
