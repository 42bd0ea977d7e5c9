package com.elberex.gift_store.screens

/**
 * The store module's settings from the company configuration (its default_settings).
 */
class GiftStoreModuleSettings(
    val storeSupportEmail: String?
)
