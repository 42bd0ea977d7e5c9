/*
 * Response body carrying the form's selectable answers plus the common metadata passed to
 * SuccessBean.
 */
package com.elberex.authorization.beans

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.google.gson.annotations.SerializedName

class FormAvailableAnswersResponse(
        @SerializedName("available_answers")
        val availableAnswers: List<FormAnswerDto>,
        meta: Meta
) : SuccessBean(meta)
