/*
 * Declares five plain status constants with no fields or behaviour.
 */
package com.elberex.core.view.adapters.header_expandable

enum class Status {
    NOT_STARTED,
    SUCCESS,
    FAIL,
    REWARDS,
    KPI,
}
