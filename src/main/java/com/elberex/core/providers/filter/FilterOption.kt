package com.elberex.core.providers.filter

/**
 * One choice of a filter group, shown under its title; subclasses say what it selects and how
 * options compare.
 */
abstract class FilterOption(val title: String)
