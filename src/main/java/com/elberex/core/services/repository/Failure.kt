/*
 * An Event subtype that carries the Throwable an operation failed with.
 */
package com.elberex.core.services.repository

class Failure<DatabaseModel : Any?>(val error: Throwable) : Event<DatabaseModel>()
