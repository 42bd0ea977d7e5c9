package com.elberex.authorization.beans.requests

import com.elberex.authorization.beans.FormDto
import com.elberex.core.data.api.BaseElberexBean

/**
 * Answer of the registration form request.
 */
class FormRequestBean : BaseElberexBean<FormDto, Any>()
