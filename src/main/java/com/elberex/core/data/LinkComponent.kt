package com.elberex.core.data

/**
 * Url an item opens.
 */
class LinkComponent(val url: String)
