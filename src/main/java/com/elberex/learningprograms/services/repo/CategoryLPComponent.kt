package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.bean.Category

/**
 * Компонент с категорией программы
 */
class CategoryLPComponent(val category: Category)
