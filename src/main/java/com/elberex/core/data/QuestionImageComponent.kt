/*
 * Holds an optional question image, its error description and a round value that defaults to 4.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.view.image.ErrorDesc

class QuestionImageComponent(
        val image: Image?,
        val errorDesc: ErrorDesc,
        val round: Int = 4)
