/*
 * Wraps an untyped list, so callers check each element's type when they use it.
 */
package com.elberex.core.data

class ResultComponentData(val list: List<Any>)
