package com.elberex.discover.screens.list

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

/**
 * Модель аргументов экрана списка каталога
 */
class DiscoverListArguments(val title: String, val items: List<ComponentData>, val tag: String?) : ScreenArguments
