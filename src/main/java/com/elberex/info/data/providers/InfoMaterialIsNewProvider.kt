/*
 * Wraps the ORMLite DAO for InfoMaterialIsNew records, taken from the info DAO provider. add
 * builds a record for one material id and passes it to the inherited addObject.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class InfoMaterialIsNewProvider @Inject @Throws(SQLException::class) constructor(@InfoDao helper: DaoProvider) :
        DaoExtender<Int, InfoMaterialIsNew>(helper, InfoMaterialIsNew::class.java) {

    fun add(id: Int) {
        addObject(InfoMaterialIsNew(id))
    }

}
