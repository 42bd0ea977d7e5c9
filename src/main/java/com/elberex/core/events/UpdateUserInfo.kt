package com.elberex.core.events

/**
 * Tells that the user's info (such as points) changed and should be reloaded.
 */
class UpdateUserInfo : AppEvent()
