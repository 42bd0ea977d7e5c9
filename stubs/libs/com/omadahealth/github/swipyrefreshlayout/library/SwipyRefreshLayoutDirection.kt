/*
 * Stand-in for SwipyRefreshLayoutDirection of swipy (com.github.omadahealth:swipy), which is
 * served but needs the old support library at run time: the edges a pull may start from.
 */
package com.omadahealth.github.swipyrefreshlayout.library

enum class SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
