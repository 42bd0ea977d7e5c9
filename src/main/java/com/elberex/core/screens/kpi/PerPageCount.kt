package com.elberex.core.screens.kpi

/**
 * Page size asked of the server by the paged lists that don't set their own, the same 20 that the
 * other paged requests of the app use.
 */
fun getPerPageCount(): Int = 20
