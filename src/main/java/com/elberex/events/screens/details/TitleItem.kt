/*
 * Carries an event's header data as one list item; status is the only mutable field, and
 * registerEndDate, endDate and scores default to zero when omitted.
 */
package com.elberex.events.screens.details

class TitleItem(
    val title: String,
    val date: Long,
    val isRequired: Boolean,
    val type: Int,
    val url: String,
    val id: Int,
    var status: Int,
    val registerEndDate: Long = 0,
    val registerIsOver: Boolean,
    val withConfirmation: Boolean,
    val location: String?,
    val owner: String?,
    val organization: String?,
    val comment: String?,
    val endDate: Long = 0,
    val scores: Int = 0,
    val isHost: Boolean,
    val hasZoomSdk: Boolean,
    val zoomLink: String?
)
