package com.elberex.core.data

/**
 * Marker object: its presence in a ComponentData flags the item as "is commented".
 */
object IsCommentedComponent
