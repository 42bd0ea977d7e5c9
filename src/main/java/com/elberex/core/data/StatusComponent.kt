/*
 * Holds a mutable list of statuses; the vararg constructor puts the given statuses into a new
 * list.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.StatusMaterial

data class StatusComponent(val statusMaterials: MutableList<StatusMaterial>) {
    constructor(vararg status: StatusMaterial): this(mutableListOf<StatusMaterial>(*status))
}
