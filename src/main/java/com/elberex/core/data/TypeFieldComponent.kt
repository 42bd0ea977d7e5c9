package com.elberex.core.data

/**
 * Raw field type of a task answer ("file", "image", ...).
 */
class TypeFieldComponent(val type: String?)
