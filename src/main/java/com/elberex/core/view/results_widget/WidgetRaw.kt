package com.elberex.core.view.results_widget

/**
 * Target type for Gson inside WidgetDeserializer: a Widget subclass has no adapter of its own, so
 * parsing into it fills the widget fields without calling the deserializer again.
 */
class WidgetRaw : Widget()
