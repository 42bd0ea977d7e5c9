package com.elberex.attestation.screens.tests.process

/**
 * The default cancel action of the answers' load error: nothing beyond closing the dialog.
 */
internal object AttestationAndroidViewShowLoadAnswersErrorClosure : () -> Unit {
    override fun invoke() {}
}
