package com.elberex.info.data.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.requests.send.ViewInfoDto

/**
 * Answer to sent view dates: the records the server took, which the device may then forget.
 */
class InfoSendViewedRequestDto : BaseElberexBean<InfoSendViewedRequestDto.Viewed, Any>() {

    class Viewed(
        val categories: List<ViewInfoDto>?,
        val materials: List<ViewInfoDto>?
    )
}
