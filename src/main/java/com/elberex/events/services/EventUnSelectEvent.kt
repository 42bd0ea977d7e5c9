package com.elberex.events.services

import com.elberex.core.events.AppEvent

/**
 * Событие: в списке больше нет выбранного мероприятия, открытые на планшете детали снимают выбор.
 */
class EventUnSelectEvent : AppEvent()
