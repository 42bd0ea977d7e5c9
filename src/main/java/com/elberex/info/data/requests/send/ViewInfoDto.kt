/*
 * Carries an item id and its view date, copied from a category statistic, a material statistic or
 * given directly as two integers.
 */
package com.elberex.info.data.requests.send

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoMaterialStatistic
import com.google.gson.annotations.SerializedName

class ViewInfoDto : BaseElberexBean<ViewInfoDto, Any> {

    var id = 0

    /**
     * Gson reads and writes this field under the key view_date, while id keeps its own field name.
     */
    @SerializedName("view_date")
    var viewDate = 0;

    constructor(category: InfoCategoryStatistic) : super() {
        this.id = category.id
        this.viewDate = category.viewDate
    }

    constructor(material: InfoMaterialStatistic) : super() {
        this.id = material.id
        this.viewDate = material.viewDate
    }

    constructor(id: Int, viewDate: Int) : super() {
        this.id = id
        this.viewDate = viewDate
    }
}
