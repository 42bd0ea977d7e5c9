package com.elberex.info.data.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.requests.get.InfoByIdRequestDto

/**
 * Answer with the info content asked for by id.
 */
class GetInfoByIdRequestDto : BaseElberexBean<InfoByIdRequestDto, Any>()
