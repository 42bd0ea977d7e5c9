/*
 * Extends Value with a size kept as text, empty until assigned.
 */
package com.elberex.core.screens.personal_data.data.beans

class FileValue : Value() {
    var size: String = ""
}
