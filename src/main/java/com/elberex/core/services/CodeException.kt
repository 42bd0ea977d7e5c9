package com.elberex.core.services

/**
 * A server answer that carried an error code; the message is the server text when there is one.
 */
class CodeException(val code: Int, message: String? = null) : Exception(message)
