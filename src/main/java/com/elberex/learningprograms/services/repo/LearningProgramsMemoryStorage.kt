package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.MemoryStorage

/**
 * Keeps the module's programs, each with its sections, materials and statistics, in memory.
 */
class LearningProgramsMemoryStorage : MemoryStorage<LearningProgramsDatabase> {

    var cache = LearningProgramsDatabase()

    override val hasCache: Boolean
        get() = cache.isNotEmpty

    /**
     * No ids returns the whole cache; otherwise the matching programs, or null when none matches.
     */
    override fun getByIds(vararg ids: Int): LearningProgramsDatabase? {
        if (ids.isEmpty()) return cache
        val programs = cache.learningPrograms.filter { it.id in ids }
        return if (programs.isEmpty()) null else LearningProgramsDatabase(programs)
    }

    override fun clear() {
        cache = LearningProgramsDatabase()
    }

    /**
     * Programs held already are replaced by the incoming ones.
     */
    override fun add(newData: LearningProgramsDatabase) {
        val ids = newData.learningPrograms.map { it.id }.toSet()
        cache = LearningProgramsDatabase(cache.learningPrograms.filter { it.id !in ids } + newData.learningPrograms)
    }
}
