/*
 * Records category view dates through an ORMLite DAO for InfoCategoryViewDate. add wraps a
 * category id and view date in a new entity and hands it to the inherited addObject.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class InfoCategoryViewDateProvider @Inject @Throws(SQLException::class) constructor(@InfoDao helper: DaoProvider) :
        DaoExtender<Int, InfoCategoryViewDate>(helper, InfoCategoryViewDate::class.java) {

    fun add(id: Int, viewDate: Int) {
        addObject(InfoCategoryViewDate(id, viewDate))
    }

}
