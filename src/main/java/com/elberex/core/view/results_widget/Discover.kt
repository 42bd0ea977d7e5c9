/*
 * Holds one discover entry; the counters and the viewed and liked flags are var, so they can be
 * changed on an existing instance.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

class Discover(
    val id: Int,
    val name: String,
    val image: Image,
    val isNew: Int,
    var views: Int,
    var likes: Int,
    var viewed: Int,
    var liked: Int
)
