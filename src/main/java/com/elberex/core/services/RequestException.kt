package com.elberex.core.services

/**
 * A request that failed without a readable error answer: the text is the raw error body or the
 * transport error.
 */
class RequestException(message: String) : Exception(message)
