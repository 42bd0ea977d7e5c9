package com.elberex.authorization.beans.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.beans.UpdateApkBean

/**
 * Answer of the check-version request: the last build, or null when there is none.
 */
class UpdateApkResponse : BaseElberexBean<UpdateApkBean, Any>()
