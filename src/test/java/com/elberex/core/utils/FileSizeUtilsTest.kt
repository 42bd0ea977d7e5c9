/*
 * Checks readableFileSize's binary units and readableFileSizeAdvertised's decimal ones.
 */
package com.elberex.core.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Sizes shown on the downloads screen.
@RunWith(RobolectricTestRunner::class)
class FileSizeUtilsTest {

    @Test
    fun sizesUseBinaryStepsAndAdvertisedSizesDecimalOnes() {
        assertEquals("0 B", FileSizeUtils.readableFileSize(0))
        // 1536 is 1.5 × 1024, shown as "1.5 KB".
        assertEquals("1.5 KB", FileSizeUtils.readableFileSize(1536))
        // 2,500,000 is 2.5 × 1,000,000, shown as "2.5 MB".
        assertEquals("2.5 MB", FileSizeUtils.readableFileSizeAdvertised(2_500_000))
    }
}
