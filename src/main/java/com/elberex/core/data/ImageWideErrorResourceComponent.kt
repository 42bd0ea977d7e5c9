/*
 * Like ImageErrorResourceComponent, but it has no stub color field.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image

class ImageWideErrorResourceComponent(val image: Image?, val errorDescResource: Int, val notUseBlur: Boolean = false)
