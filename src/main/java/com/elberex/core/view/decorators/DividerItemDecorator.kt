package com.elberex.core.view.decorators

/**
 * Empty gap of offset pixels between neighbouring items.
 */
class DividerItemDecorator(offset: Int) : SpaceItemDecoration(offset)
