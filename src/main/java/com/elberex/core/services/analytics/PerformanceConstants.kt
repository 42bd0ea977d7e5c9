package com.elberex.core.services.analytics

/**
 * Основные константы для используемые отслеживанием метрик
 */
class PerformanceConstants {
    companion object {
        /** Константы для значения производительности ядр приложения **/
        const val OPERATION_LOAD_CONTENT = "load_content"
        /**
         * These are plain strings. Changing a value detaches new measurements from those recorded
         * under the old one.
         */
        const val OPERATION_CREATE_SCREEN = "create_screen"
        const val FIRST_LOAD = "first_load"
        const val SECOND_LOAD = "second_load"

        /** Константы для отслеживаемых источников **/
        const val SPAN_NETWORK = "network"
        /**
         * Source names are compared as text, so keep the spelling stable.
         */
        const val SPAN_CACHE = "cache"
        const val SPAN_DATABASE = "database"
    }
}
