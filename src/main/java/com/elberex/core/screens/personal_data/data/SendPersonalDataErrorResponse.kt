/*
 * Holds one field error returned for submitted personal data.
 */
package com.elberex.core.screens.personal_data.data

/**
 * The adapter reads only id, which it matches against Question.id.
 */
data class SendPersonalDataErrorResponse(
		val id: Int,
		val code: Int,
		val message: String
)
