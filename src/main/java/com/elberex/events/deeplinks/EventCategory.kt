package com.elberex.events.deeplinks

/**
 * The events tabs a link can open: the scheduled events and the user's plans.
 */
enum class EventCategory {
    SCHEDULED,
    PLANS
}
