/*
 * Records material view dates through an ORMLite DAO for InfoMaterialViewDate. add wraps a
 * material id and view date in a new entity and passes it to the inherited addObject.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class InfoMaterialViewDateProvider @Inject @Throws(SQLException::class) constructor(@InfoDao helper: DaoProvider) :
        DaoExtender<Int, InfoMaterialViewDate>(helper, InfoMaterialViewDate::class.java) {

    fun add(id: Int, viewDate: Int) {
        addObject(InfoMaterialViewDate(id, viewDate))
    }
}
