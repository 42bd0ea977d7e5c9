/*
 * Wraps an Image so that an answer option can carry a picture.
 */
package com.elberex.myteam.services.dtos.answers

import com.elberex.commonresources.data.api.Image

class ImageOption(val image: Image) : Option
