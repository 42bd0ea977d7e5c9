package com.elberex.authorization.beans

/**
 * A region with its cities, as listed for the user to pick.
 */
class RegionBean(val id: Int, val name: String?, val cities: List<CityBean>?)
