/*
 * A non-answer Item holding an optional image; the checks in Question skip it.
 */
package com.elberex.certification.data.answers

import com.elberex.commonresources.data.api.Image

class ImagePreview(val image: Image?): Item
