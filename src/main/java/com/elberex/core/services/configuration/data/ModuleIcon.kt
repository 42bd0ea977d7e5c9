package com.elberex.core.services.configuration.data

import java.io.Serializable

/**
 * A module's menu icon; src is its address.
 */
class ModuleIcon(val src: String?) : Serializable
