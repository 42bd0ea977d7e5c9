package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.bean.Tag

/**
 * Компонент со списком тегов
 */
class TagLPCComponent(val tags: List<Tag>)
