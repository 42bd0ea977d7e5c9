package com.elberex.authorization.beans.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.LoginBean

/**
 * Answer of a sign-in or registration: the tokens and profile, or the error (its log a LoginError
 * when the login is locked).
 */
class LoginRequestBean : BaseElberexBean<LoginBean, Any>()
