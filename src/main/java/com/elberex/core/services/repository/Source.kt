package com.elberex.core.services.repository

/**
 * Where a repository result came from.
 */
enum class Source {
    CACHE,
    DATABASE,
    NETWORK
}
