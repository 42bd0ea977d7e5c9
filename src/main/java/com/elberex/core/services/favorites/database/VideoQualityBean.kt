package com.elberex.core.services.favorites.database

import com.elberex.commonresources.data.api.ApiFile
import java.io.Serializable

/**
 * The SD and HD files of a favorite's video, stored with the favorite row.
 */
class VideoQualityBean(val sd: ApiFile?, val hd: ApiFile?) : Serializable
