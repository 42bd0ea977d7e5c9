/*
 * Wraps a single non-null parent description string.
 */
package com.elberex.core.data

class ParentDescriptionComponent(val parentDescription: String)
