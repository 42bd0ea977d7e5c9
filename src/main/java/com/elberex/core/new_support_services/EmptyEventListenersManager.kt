package com.elberex.core.new_support_services

/**
 * Event manager of a module without new-material counting; the store does not keep it.
 */
class EmptyEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId)
