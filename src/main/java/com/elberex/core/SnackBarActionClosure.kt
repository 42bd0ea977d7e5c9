package com.elberex.core

/**
 * The default action of a snackbar button: nothing beyond closing the snackbar.
 */
object SnackBarActionClosure : () -> Unit {
    override fun invoke() {
    }
}
