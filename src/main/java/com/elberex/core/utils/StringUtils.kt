package com.elberex.core.utils

object StringUtils {

    /**
     * True for null and "".
     */
    @JvmStatic
    fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()
}
