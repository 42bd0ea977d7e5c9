package com.elberex.core.data

/**
 * Text describing the progress of an item.
 */
class ProgressDescriptionComponent(val description: String)
