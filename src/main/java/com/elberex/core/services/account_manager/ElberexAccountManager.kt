package com.elberex.core.services.account_manager

/**
 * The store of the app's accounts on the device; the app binds it under the account type of its
 * build (R.string.elberex_account_storage).
 */
interface ElberexAccountManager {
    val accountType: String
}
