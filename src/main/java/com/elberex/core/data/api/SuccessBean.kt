package com.elberex.core.data.api

/**
 * Base of success payloads that come with a "meta" block holding the pagination.
 */
open class SuccessBean(val meta: Meta)
