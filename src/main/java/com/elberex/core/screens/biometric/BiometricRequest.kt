package com.elberex.core.screens.biometric

import android.app.Activity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.elberex.core.R

/**
 * Asks the user to confirm with a fingerprint (or another strong biometric) and reports whether
 * it was confirmed. The answer is false at once where the device has no biometric set up or the
 * activity cannot host the system prompt; a cancelled or failed prompt answers false too.
 */
fun Activity.requestBiometric(callback: (Boolean) -> Unit) {
    val activity = this as? FragmentActivity
    if (activity == null ||
        BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) != BiometricManager.BIOMETRIC_SUCCESS
    ) {
        callback(false)
        return
    }
    val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(this), object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            callback(true)
        }

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            callback(false)
        }
    })
    prompt.authenticate(
        BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.auth_biometric_enter_button_text))
            .setNegativeButtonText(getString(android.R.string.cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
            .build()
    )
}
