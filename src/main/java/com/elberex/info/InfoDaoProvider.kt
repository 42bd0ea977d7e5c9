/*
 * Gives the base DAO provider the info module's database, named "info", versioned by
 * DatabaseVersions.Info and opened with the injected application context. The subclass only
 * supplies the list of table classes.
 */
package com.elberex.info

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsFavorite
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

class InfoDaoProvider @Inject constructor(
    @AppContext context: Context
) : BaseDaoProvider(context, "info", null, DatabaseVersions.Info) {

    /**
     * Only the classes listed here are handed to the base provider, so a new entity class must be
     * added to this array.
     */
    override fun getTables(): Array<out Class<*>> {
        return arrayOf(
            InfoCategory::class.java,
            InfoSubCategory::class.java,
            InfoMaterial::class.java,
            InfoCategoryStatistic::class.java,
            InfoMaterialStatistic::class.java,
            InfoCategoryIsNew::class.java,
            InfoCategoryViewDate::class.java,
            InfoMaterialIsNew::class.java,
            InfoMaterialIsFavorite::class.java,
            InfoMaterialViewDate::class.java
        )
    }
}
