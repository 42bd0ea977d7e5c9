package com.elberex.events.services

import com.elberex.keyvaluestore.KeyValueStore

import javax.inject.Inject

/**
 * Класс для хранения значений в КeyValueStore в рамках модуля EventsModule
 * */
class EventsModuleStorage @Inject constructor(
    private val keyValueStore: KeyValueStore,
) {

    companion object {
        const val EVENT_NEW_COUNT_EVENTS = "event_new_count_events"
        const val EVENT_NEW_COUNT_PLANS = "event_new_count_plans"
    }

    /**
     * The new-event and new-plan counters are kept under separate keys in the shared store.
     */
    var countNewEvents: Int
        get() = keyValueStore.getInt(EVENT_NEW_COUNT_EVENTS)
        set(newCount) = keyValueStore.setInt(EVENT_NEW_COUNT_EVENTS, newCount)

    var countNewPlans: Int
        get() = keyValueStore.getInt(EVENT_NEW_COUNT_PLANS)
        set(newCount) = keyValueStore.setInt(EVENT_NEW_COUNT_PLANS, newCount)

    /**
     * Sum of both counters, read fresh from the store on each access.
     */
    val allCount: Int
        get() {
            return countNewEvents + countNewPlans
        }

    /**
     * Уменьшает счетчик не просмотренных мероприятий. if он уже равен нулю ничего не происходит
     * */
    fun decrementCountNewEvents() {
        val oldValue = countNewEvents
        // Counters never drop below zero; the read and the write are separate store calls, so two
        // concurrent calls could both see the same value.
        if (oldValue > 0) {
            countNewEvents = oldValue - 1
        }
    }

    /**
     * Уменьшает счетчик не просмотренных планов. if он уже равен нулю ничего не происходит
     * */
    fun decrementCountNewPlans() {
        val oldValue = countNewPlans
        if (oldValue > 0) {
            countNewPlans = oldValue - 1
        }
    }
}
