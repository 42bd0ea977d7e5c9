package com.elberex.core.services.account_manager

/**
 * The accounts of the app in the system account store, under the given account type.
 */
class AndroidElberexAccountManager(override val accountType: String) : ElberexAccountManager
