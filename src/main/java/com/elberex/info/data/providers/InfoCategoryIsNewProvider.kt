/*
 * Wraps the ORMLite DAO for InfoCategoryIsNew records, taken from the info DAO provider. add
 * builds a record for one category id and passes it to the inherited addObject.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class InfoCategoryIsNewProvider @Inject @Throws(SQLException::class) constructor(@InfoDao helper: DaoProvider) :
        DaoExtender<Int, InfoCategoryIsNew>(helper, InfoCategoryIsNew::class.java) {

    fun add(id: Int) {
        addObject(InfoCategoryIsNew(id))
    }
}
