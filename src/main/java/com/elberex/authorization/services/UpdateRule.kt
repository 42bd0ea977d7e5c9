package com.elberex.authorization.services

/**
 * Whether the splash asks the server for a newer build.
 */
enum class UpdateRule {
    SHOULD_UPDATE,
    SHOULD_NOT_UPDATE
}
