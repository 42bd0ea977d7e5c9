package com.elberex.discover.data.dto.get

import com.elberex.commonresources.data.api.ApiFile

/**
 * The video files of a discover in HD and SD quality; either may be missing.
 */
class Video(val hd: ApiFile? = null, val sd: ApiFile? = null)
