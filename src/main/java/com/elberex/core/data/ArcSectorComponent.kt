/*
 * Pairs an array of sector items with a max value.
 */
package com.elberex.core.data

import com.elberex.core.view.SectorItemWithoutContext

class ArcSectorComponent(
    val percents: Array<SectorItemWithoutContext>,
    val max: Int
)
