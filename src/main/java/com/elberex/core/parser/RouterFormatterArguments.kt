package com.elberex.core.parser

/**
 * Arguments of a module formatter; the module id gives the "type/id" head of the link.
 */
abstract class RouterFormatterArguments(val moduleId: Int)
