package com.elberex.core.new_support_services

/**
 * Gives the creator of the support services of a module type, or null for a type without one.
 */
interface SupportServicesFactoryInterface {
    fun getCreator(type: String): SupportServicesCreator?
}
