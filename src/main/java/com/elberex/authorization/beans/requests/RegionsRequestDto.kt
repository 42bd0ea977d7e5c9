/*
 * Response whose success payload is the list of regions.
 */
package com.elberex.authorization.beans.requests

import com.elberex.authorization.beans.RegionBean
import com.elberex.core.data.api.BaseElberexBean

internal class RegionsRequestDto: BaseElberexBean<List<RegionBean>, Any?>() {
    /**
     * Only the List type is checked at runtime, because erasure hides the element type; a null
     * success makes the cast throw.
     */
    fun getRegions(): List<RegionBean> = success as List<RegionBean>
}
