/*
 * Pairs a material's header data with the list of employees shown for it.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean

class MaterialDetailsBean(
    val material: HeaderData,
    val employees: List<MaterialDetailEmployeeBean>
)
