package com.elberex.core.view.results_widget

import java.io.Serializable

/**
 * Payload of a dashboard widget; each widget type has its own data class. Serializable, as the
 * profile's stored data keeps some (PersonalDataStatus) in a serialized column.
 */
interface WidgetData : Serializable
