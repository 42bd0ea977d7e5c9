package com.elberex.authorization.services

/**
 * Gives the build's update rule; the application binds it.
 */
fun interface UpdateRuleProvider {
    fun get(): UpdateRule
}
