/*
 * Wraps one non-null Image with no further display options.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image

class ImageComponent(val image: Image)
