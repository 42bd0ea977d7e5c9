package com.elberex.gift_store.screens

/**
 * The store module's settings from the company configuration (its default_settings): the support
 * e-mail for questions about orders, whether the user may mark an order as not received (1), and
 * the store's conditions (markdown).
 */
class GiftStoreModuleSettings(
    val storeSupportEmail: String?,
    val userCanChangeStatus: Int?,
    val conditions: String?
)
