/*
 * Subtypes PersonalDataText without adding members; the name goes to the parent constructor.
 */
package com.elberex.core.screens.personal_data.data.beans

class PersonalDataDropDown(name: String) : PersonalDataText(name)
