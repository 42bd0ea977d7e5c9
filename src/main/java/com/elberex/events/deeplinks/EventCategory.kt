package com.elberex.events.deeplinks

/**
 * The two tabs of the events module: events the user is signed up for, and plans open to join.
 */
enum class EventCategory {
    SCHEDULED,
    PLANS
}
