package com.elberex.info.data.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.requests.get.InfoByIdRequestDto

/**
 * Answer with the whole info content.
 */
class GetAllInfoRequestDto : BaseElberexBean<InfoByIdRequestDto, Any>()
