package com.elberex.core.view

/**
 * Horizontal alignment of items in a row that does not fill its width.
 */
enum class Alignment {
    LEFT,
    CENTER,
    RIGHT
}
