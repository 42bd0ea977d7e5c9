/*
 * Wraps an ErrorDesc on its own, with no image attached.
 */
package com.elberex.core.data

import com.elberex.core.view.image.ErrorDesc

class ImageErrorDescComponent(val errorDesc: ErrorDesc)
