package com.elberex.core.data

/**
 * Secondary text shown under the title.
 */
class DescriptionComponent(val description: String)
