/*
 * Subtypes PersonalDataText, forwarding the name and keeping size as an immutable string.
 */
package com.elberex.core.screens.personal_data.data.beans

class PersonalDataFile(name: String, val size: String) : PersonalDataText(name)
