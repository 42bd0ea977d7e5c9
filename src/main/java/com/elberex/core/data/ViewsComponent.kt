package com.elberex.core.data

/**
 * viewed is the 0/1 flag of the current user, views the total count.
 */
class ViewsComponent(val viewed: Int, val views: Int)
