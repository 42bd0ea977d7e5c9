package com.elberex.authorization.beans.requests

import com.elberex.core.data.api.BaseElberexBean

/**
 * Answer of the licence request: {"license": text}.
 */
class LicenseRequestBean : BaseElberexBean<LicenseRequestBean.License, Any>() {
    class License(val license: String?)
}
