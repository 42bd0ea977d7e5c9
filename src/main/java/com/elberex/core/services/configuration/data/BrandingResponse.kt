package com.elberex.core.services.configuration.data

import com.elberex.core.data.api.BaseElberexBean

/**
 * Answer to the branding request: the branding of the company found by its portal address.
 */
class BrandingResponse : BaseElberexBean<CompanyBrandingDto, Any>()
