/*
 * Maps quality keys to video files; the vararg constructor builds the map from pairs, and a later
 * duplicate key replaces an earlier one.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.ApiFile

class VideoComponent(val qualityUrl: Map<String, ApiFile>) {
    constructor(vararg qualityUrlPair: Pair<String, ApiFile>) : this(qualityUrlPair.toMap())
}
