/*
 * Names the hd and sd quality strings; isQuality accepts only an exact, case-sensitive match, so
 * "HD" returns false.
 */
package com.elberex.core.data

class MaterialQuality {

    companion object {

        const val QualityHd = "hd"

        const val QualitySd = "sd"


        fun isQuality(quality: String): Boolean {
            return listOf(QualityHd, QualitySd).contains(quality)
        }

    }

}
