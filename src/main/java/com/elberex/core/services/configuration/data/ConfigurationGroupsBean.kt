/*
 * Holds seven optional grouping labels, all mutable and null by default, while the companion
 * repeats each property name as a string key. ConfigurationBean persists the whole object as one
 * serialized blob, so renaming a property changes what is stored.
 */
package com.elberex.core.services.configuration.data

import java.io.Serializable

class ConfigurationGroupsBean : Serializable {

    var region: String? = null // Регион
    var city: String? = null // Город
    var role: String? = null // Должность
    var position: String? = null // Позиция
    var team: String? = null // Команда
    var department: String? = null // Департамент
    var assignment: String? = null // Назначение

    companion object {

        const val region = "region"
        const val city = "city"
        const val role = "role"
        const val position = "position"
        const val team = "team"
        const val department = "department"
        const val assignment = "assignment"
    }
}
