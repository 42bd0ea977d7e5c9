package com.elberex.core.screens.personal_data.data.beans

/**
 * An item of the form known by its name.
 */
open class PersonalDataText(val name: String)
