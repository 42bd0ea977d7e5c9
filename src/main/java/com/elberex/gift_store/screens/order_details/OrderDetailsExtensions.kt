package com.elberex.gift_store.screens.order_details

/** A missing number counts as 0. */
internal fun Int?.orDefault(): Int = this ?: 0

/** A missing number counts as 0. */
internal fun Long?.orDefault(): Long = this ?: 0L
