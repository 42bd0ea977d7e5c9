/*
 * Bundles a material's title, notification, info, statuses, current and total progress and type,
 * with optional progress, flags and video data.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.StatusMaterial

class MaterialDataDs(
    val title: String,
    val notification: String,
    val info: String?,
    val statuses: List<StatusMaterial>,
    val currentProgress: Int,
    val totalProgress: Int,
    val type: MaterialDataTypeDs,
    val progress: MaterialProgress? = null,
    val flags: List<Any> = arrayListOf(),
    val videoData: MaterialVideoData? = null
)
