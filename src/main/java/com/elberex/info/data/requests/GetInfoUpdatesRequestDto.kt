package com.elberex.info.data.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.requests.get.InfoAllDataUpdateDto

/**
 * Answer with the update times of all info content.
 */
class GetInfoUpdatesRequestDto : BaseElberexBean<InfoAllDataUpdateDto, Any>()
