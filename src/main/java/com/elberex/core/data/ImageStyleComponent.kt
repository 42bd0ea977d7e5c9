package com.elberex.core.data

/**
 * Style the image view is shown in (1 circle, 2 rounded corners, 3 square).
 */
class ImageStyleComponent(val type: Int)
