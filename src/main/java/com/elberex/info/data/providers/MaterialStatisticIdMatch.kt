package com.elberex.info.data.providers

import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialStatistic

// Matches a material with its statistic entry by id
internal val MaterialStatisticIdMatch = { material: InfoMaterial?, statistic: InfoMaterialStatistic? -> material?.id == statistic?.id }
