/*
 * Holds a single mutable name for a group, empty until assigned.
 */
package com.elberex.core.screens.personal_data.data.beans

class GroupPersonalData {
    var name: String = ""
}
