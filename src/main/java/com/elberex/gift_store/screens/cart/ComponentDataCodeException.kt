package com.elberex.gift_store.screens.cart

import com.elberex.core.data.ComponentData

/**
 * A store error with the cart rows to show after it: the row the error is about carries an
 * ErrorComponent, and every row its AdapterPositionComponent.
 */
class ComponentDataCodeException(
    val code: Int,
    message: String?,
    val components: List<ComponentData>?
) : Exception(message)
