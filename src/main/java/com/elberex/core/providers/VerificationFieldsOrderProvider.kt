/*
 * Builds the ordered list of verification field keys from the phone credential settings in the
 * current configuration.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

class VerificationFieldsOrderProvider {

    private val configurationManager = BaseApp.getApplication().getAssembly().getInstance(
        ConfigurationManager::class.java
    )

    fun get(): List<String> {
        val res = mutableListOf<String>()
        // A null settings chain or any value other than 1 falls to the else branch; if phone is
        // required, the result is [phone, email].
        if(configurationManager.getConfiguration().credentialsSettings?.phone?.isRequiredForVerification == 1){
            res.add(phone)
            res.add(email)
        } else {
            // If phone is used but not required, the result is [email, phone]; otherwise it is
            // only [email].
            if(configurationManager.getConfiguration().credentialsSettings?.phone?.isUsed == 1){
                res.add(email)
                res.add(phone)
            } else{
                res.add(email)
            }
        }
        return res
    }

    companion object{
        const val email = "email"
        const val phone = "phone"
    }
}
