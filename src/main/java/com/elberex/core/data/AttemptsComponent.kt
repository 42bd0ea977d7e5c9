package com.elberex.core.data

/**
 * Attempts used out of the attempts allowed.
 */
class AttemptsComponent(val attempt: Int, val attemptsCount: Int)
