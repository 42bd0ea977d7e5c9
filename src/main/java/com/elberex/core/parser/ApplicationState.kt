package com.elberex.core.parser

/**
 * The state the app was in when a link reached it; converters add different queries for each.
 */
enum class ApplicationState {
    KILLED_APP,
    MINIMIZED_APP,
    OPENED_APP
}
