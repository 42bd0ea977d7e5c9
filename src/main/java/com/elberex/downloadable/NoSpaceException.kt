package com.elberex.downloadable

import java.io.IOException

/**
 * A download failed because the device has no room left for the file.
 */
class NoSpaceException(message: String? = null, cause: Throwable? = null) : IOException(message, cause)
