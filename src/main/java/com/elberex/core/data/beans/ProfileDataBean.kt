package com.elberex.core.data.beans

import com.elberex.core.data.api.FormAnswer
import com.elberex.core.data.user.Chief
import com.elberex.core.view.results_widget.PersonalDataStatus
import com.elberex.core.view.results_widget.WidgetList
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Profile data kept offline per user id: the chief, the answers to the profile form and the
 * personal data status. The three are stored as serialized blobs.
 */
@DatabaseTable
class ProfileDataBean {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var chief: Chief? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var formAnswers: WidgetList<FormAnswer>? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var personalData: PersonalDataStatus? = null

    /**
     * No-argument constructor that ORMLite uses to instantiate rows when reading.
     */
    constructor()

    constructor(
        id: Int,
        chief: Chief?,
        formAnswers: WidgetList<FormAnswer>?,
        personalData: PersonalDataStatus?
    ) {
        this.id = id
        this.chief = chief
        this.formAnswers = formAnswers
        this.personalData = personalData
    }
}
