package com.elberex.core.data.common

import com.elberex.commonresources.data.api.Image

/**
 * Image of a question or of an image answer; downloaded with the test like any image.
 */
open class QuestionImage : Image()
