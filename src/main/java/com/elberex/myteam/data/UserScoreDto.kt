/*
 * A user's earned scores against max_scores, for example 30 of 40, with a non-null image.
 */
package com.elberex.myteam.data

import com.elberex.commonresources.data.api.ApiFile
import com.google.gson.annotations.SerializedName

class UserScoreDto(val id: Int, val name: String, val image: ApiFile, val scores: Int,
                   @SerializedName("max_scores") val maxScores: Int)
