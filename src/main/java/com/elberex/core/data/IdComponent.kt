package com.elberex.core.data

/**
 * Server id of an item; ComponentData equality is keyed on it.
 */
class IdComponent(val id: Int)
