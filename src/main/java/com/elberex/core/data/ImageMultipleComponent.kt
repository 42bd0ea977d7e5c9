/*
 * Nullable image with an ErrorDesc and a round value defaulting to 4.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.view.image.ErrorDesc

class ImageMultipleComponent(val image: Image?, val errorDesc: ErrorDesc, val round: Int = 4)
