package com.elberex.authorization.beans.requests

import com.elberex.authorization.beans.VerifyBean
import com.elberex.core.data.api.BaseElberexBean

/**
 * Answer of a request to verify a phone or e-mail: when a new code may be asked for and when the
 * sent one expires.
 */
class VerifyRequestBean : BaseElberexBean<VerifyBean, Any>()
