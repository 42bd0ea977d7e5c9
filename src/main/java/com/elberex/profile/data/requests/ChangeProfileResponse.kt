package com.elberex.profile.data.requests

import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.ProfileBean

/**
 * The reply to a profile change (POST user): the changed profile, or an error. It is not wrapped
 * in BaseElberexBean.
 */
class ChangeProfileResponse(
    val success: Profile?,
    val error: ErrorBean<Any?>?
) {
    class Profile(val profile: ProfileBean)
}
