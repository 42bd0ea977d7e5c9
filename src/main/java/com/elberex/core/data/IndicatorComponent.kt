package com.elberex.core.data

/**
 * Status name an indicator is coloured by, e.g. "positive" or "negative".
 */
class IndicatorComponent(val status: String)
