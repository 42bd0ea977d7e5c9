package com.elberex.core.screens.personal_data.data

import com.elberex.core.data.api.BaseElberexBean

/**
 * Answer to sending the form: an empty success, or an error whose log names each rejected
 * question.
 */
class SendPersonalDataResponse : BaseElberexBean<Any, SendPersonalDataErrorResponse>()
