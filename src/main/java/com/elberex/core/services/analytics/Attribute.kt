package com.elberex.core.services.analytics

/**
 * One named parameter of an analytics action.
 */
class Attribute(val name: String, val value: String)
