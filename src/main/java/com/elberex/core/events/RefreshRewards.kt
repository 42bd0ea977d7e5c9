package com.elberex.core.events

/**
 * Asks the screens that list rewards to load them again.
 */
class RefreshRewards : AppEvent()
