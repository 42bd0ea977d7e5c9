package com.elberex.core.services.analytics

/**
 * Общий интерфейс для класса, который подключается как обработчик событий производительности
 */
interface PerformanceTracker {

    /**
     * Запуск события измерения метрики
     *
     * [key] - метрика по которой ведется измерение
     * [attrs] - аттрибуты, которые нужно указать при старте измерения
     */
    fun startEvent(key: Metric, attrs: Map<String, Any> = mapOf())

    /**
     * Запуск события измерения метрики
     *
     * [key] - метрика по которой ведется измерение
     * [attrs] - переменное количество аттрибутов, которые нужно будет указать как атрибуты для сессии измерения
     */
    fun startEvent(key: Metric, vararg attrs: Pair<String, Any>) = startEvent(key, mapOf(*attrs))

    /**
     * Завершение события измерения метрики
     *
     * [key] - метрика по которой ведется измерение
     * [attrs] - аттрибуты, которые нужно указать при завершении измерения
     */
    fun stopEvent(key: Metric, attrs: Map<String, Any>)

    /**
     * Завершение события измерения метрики
     *
     * [key] - метрика по которой ведется измерение
     * [attrs] - переменное количество аттрибутов, которые нужно будет указать как атрибуты для сессии измерения
     */
    fun stopEvent(key: Metric, vararg attrs: Pair<String, Any>) = stopEvent(key, mapOf(*attrs))
}
