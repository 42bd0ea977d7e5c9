/*
 * Holds a list of Image values; the list may be empty.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image

class ImageOptionsComponent(val images: List<Image>)
