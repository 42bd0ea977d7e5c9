/*
 * Subtypes PersonalDataText with no members of its own, forwarding only the name.
 */
package com.elberex.core.screens.personal_data.data.beans

class PersonalDataDate(name: String) : PersonalDataText(name)
