package com.elberex.core.view.results_widget

/**
 * A like set (1) or taken back (0) on a discover item from the dashboard; sent in the same shape
 * as the discover module's own likes.
 */
class LikeDto(val id: Int, val like: Int)
