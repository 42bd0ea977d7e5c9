package com.elberex.core.data

/**
 * Progress of a material as count done out of max; shown only when count is above zero.
 */
class MaterialProgress(val count: Int, val max: Int)
