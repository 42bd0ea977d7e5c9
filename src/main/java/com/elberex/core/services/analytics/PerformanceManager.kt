package com.elberex.core.services.analytics

/**
 * Класс для отслеживания производительности приложения и отдельных компонентов.
 *
 * [trackers] - лист обработчиков метрики производительности. Может быть, как один обработчик, так и несколько.
 * Все события отслеживания производительности будут перенаправляться ко всем обработчикам.
 *
 */
class PerformanceManager(private val trackers: List<PerformanceTracker>) {

    /**
     * Запуск события измерения метрики
     *
     * [key] - метрика по которой ведется измерение
     * [attrs] - переменное количество аттрибутов, которые нужно будет указать как атрибуты для сессии измерения
     */
    fun startEvent(key: Metric, vararg attrs: Pair<String, Any>) {
        // With duplicate keys in attrs, the later pair wins in the map, and no attrs gives an
        // empty map.
        startEvent(key, mapOf(*attrs))
    }

    /**
     * Запуск события измерения метрики
     *
     * [key] - метрика по которой ведется измерение
     * [args] - параметры, которые необходимо добавить в перехват
     */
    fun startEvent(key: Metric, args: Map<String, Any>) {
        // Trackers are called in list order. An exception thrown by one stops the rest from
        // receiving the start.
        trackers.forEach {
            it.startEvent(key, args)
        }
    }

    /**
     * Завершение события измерения метрики
     *
     * [key] - метрика по которой ведется измерение
     * [attrs] - переменное количество аттрибутов, которые нужно будет указать как атрибуты для сессии измерения
     */
    fun stopEvent(key: Metric, vararg attrs: Pair<String, Any>) {
        // This goes through the same map conversion as startEvent, so duplicate keys resolve the
        // same way.
        stopEvent(key, mapOf(*attrs))
    }

    /**
     * Завершение события измерения метрики
     *
     * [key] - метрика по которой ведется измерение
     * [args] - параметры, которые необходимо добавить в перехват
     */
    fun stopEvent(key: Metric, args: Map<String, Any>) {
        // A tracker that fails here leaves the following trackers with a started but never stopped
        // measurement.
        trackers.forEach {
            it.stopEvent(key, args)
        }
    }
}
