/*
 * Orders items by the timeMs of their TimestampComponent; items without that component compare as
 * null, which compareValues puts before any time.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TimestampComponent

class ProgramVideoPresenterReloadDataClosure1x1<T> : Comparator<T> {
    /**
     * Each item must be a ComponentData, or the cast throws.
     */
    override fun compare(o1: T, o2: T) = compareValues(
        ((o1 as ComponentData)
            .data.get(TimestampComponent::class.java) as? TimestampComponent)
            ?.timeMs,
        ((o2 as ComponentData)
            .data.get(TimestampComponent::class.java) as? TimestampComponent)
            ?.timeMs
    )
}
