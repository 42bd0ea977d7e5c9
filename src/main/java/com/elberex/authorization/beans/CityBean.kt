package com.elberex.authorization.beans

/**
 * A city of a region, as listed for the user to pick.
 */
class CityBean(val id: Int, val name: String?)
