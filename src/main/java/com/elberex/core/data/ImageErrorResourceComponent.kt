/*
 * Nullable image plus error resource id, blur opt-out and optional stub color.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image

class ImageErrorResourceComponent(val image: Image?, val errorDescResource: Int, val notUseBlur: Boolean = false, val stubColorInt: Int? = null)
