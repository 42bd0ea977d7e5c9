/*
 * Turns a LearningProgramsDatabase into a nested ComponentData tree for display: an optional tag
 * block followed by one block per category of programs. Callers pass filter objects through
 * setArgs before calling convert, and those filters stay in mutable fields of this singleton until
 * the next setArgs call replaces them. convert first narrows programs by category and status and
 * then builds the tag block through convertTags and getSortedTags, which count tags and order them
 * by frequency. Unless OnlyTags is set, it then filters by selected tag and name text, groups by
 * category and sorts programs inside each group.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagChipsComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.services.repository.Converter
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.ById
import com.elberex.learningprograms.data.db.bean.ByQuery
import com.elberex.learningprograms.data.db.bean.ByRatingDecreasing
import com.elberex.learningprograms.data.db.bean.ByStatus
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.data.db.bean.Category
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.data.db.bean.Tag
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramRatingComparator
import com.elberex.learningprograms.services.TagsCache
import java.util.Locale
import javax.inject.Singleton

@Singleton
class LearningProgramConverter : Converter<LearningProgramsDatabase, ComponentData> {
    private val learningProgramHelper: LearningProgramHelper = BaseApp.getApplication().assembly.getInstance(
        LearningProgramHelper::class.java
    )
    private val tagMapper: TagMapper = BaseApp.getApplication().assembly.getInstance(TagMapper::class.java)
    private val learningProgramMapper: LearningProgramMapper = BaseApp.getApplication().assembly.getInstance(
        LearningProgramMapper::class.java
    )
    private val learningProgramRatingComparator: LearningProgramRatingComparator = BaseApp.getApplication().assembly.getInstance(
        LearningProgramRatingComparator::class.java
    )

    private val tagsCache: TagsCache = BaseApp.getApplication().assembly.getInstance(TagsCache::class.java)

    /**
     * Filter state: a null field means that filter is off; setArgs fills these and convert and
     * convertTags read them.
     */
    private var byTag: ByTag? = null
    private var byQuery: ByQuery? = null
    private var byCategory: ByCategory? = null
    private var onlyTags: OnlyTags? = null
    private var byId: ById? = null
    private var byRatingDecreasing: ByRatingDecreasing? = null
    private var byStatus: ByStatus? = null

    /**
     * Clears every filter first, so filters from an earlier call never carry over; each argument
     * is matched by type, an argument of any other type is silently ignored, and a later argument
     * of the same type overwrites an earlier one.
     */
    fun setArgs(vararg args: Any) {
        dropArgs()
        args.forEach { arg ->
            when (arg) {
                is ByTag -> {
                    byTag = arg
                }
                is ByQuery -> {
                    byQuery = arg
                }
                is ByCategory -> {
                    byCategory = arg
                }
                is OnlyTags -> {
                    onlyTags = arg
                }
                is ById -> {
                    byId = arg
                }
                is ByRatingDecreasing -> {
                    byRatingDecreasing = arg
                }
                is ByStatus -> {
                    byStatus = arg
                }
            }
        }
    }

    override fun convert(data: LearningProgramsDatabase): ComponentData {
        // Missing filters become an empty string or the -1 sentinel, and each of these values
        // turns the matching filter off below.
        val text = byQuery?.query.orEmpty()
        val selectedTag = byTag?.selectedTag.orEmpty()
        val selectedCategoryId = byCategory?.categoryId ?: -1

        val componentsData = mutableListOf<ComponentData>()
        val userStatuses = byStatus?.statuses

        val learnPrograms = data.learningPrograms
            .filter { program ->
                if (selectedCategoryId != -1) {
                    program.category.id == selectedCategoryId
                } else true
            }
            .filter { program ->
                if (userStatuses?.isNotEmpty() == true) {
                    val status = getProgramStatus(program)
                    userStatuses.contains(status)
                } else true
            }

        // Tags are built from the category and status filtered programs, before the tag and text
        // filters, so selecting a tag does not shrink the tag list itself.
        val convertedTags = convertTags(learnPrograms)
        if (convertedTags != null) {
            componentsData.add(convertedTags)
        }

        // With OnlyTags set, the result holds only the tag block, or an empty list when no tag
        // matched.
        if (onlyTags == null) {
            val filteredPrograms = learnPrograms
                .filter { program ->

                    val actualTag = if (selectedTag.isNotEmpty()) {
                        // Tag match is exact and case sensitive, while the text match below is a
                        // case insensitive substring check.
                        containsTagName(program.tags, selectedTag)
                    } else true

                    // filter by name if text not empty
                    val actualText = if (text.isNotEmpty()) {
                        program.name.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))
                    } else true
                    actualTag && actualText
                }
            val categorizedProgramsMap: Map<Category, MutableList<LearningProgram>> = filteredPrograms
                .groupByTo(mutableMapOf()) { it.category }

            // Category blocks come out in ascending order of Category.order.
            val sortedCategorizedProgramsMap = categorizedProgramsMap.toSortedMap { category1, category2 ->
                category1.order.compareTo(category2.order)
            }

            for ((category, programs) in sortedCategorizedProgramsMap) {
                val data = ComponentData()

                // Without ByRatingDecreasing, programs go by descending order field, e.g. orders
                // 1, 3, 2 become 3, 2, 1.
                val sortedPrograms = if (byRatingDecreasing != null) {
                    programs
                        .sortedWith(learningProgramRatingComparator)
                } else {
                    programs
                        .sortedByDescending { it.order }
                }

                var isNewCount = 0
                data += ListComponent(sortedPrograms.map { program ->
                    val item = learningProgramMapper.map(program)

                    // A program counts toward the badge when its statistic marks it as new or
                    // checked; a null statistic counts as neither.
                    if (program.statistic?.isNew == true || program.statistic?.isChecked == true) {
                        isNewCount += 1
                    }
                    item
                })

                data += ParentIdComponent(category.id)
                data += CategoryTitleComponent(category.name)

                if (isNewCount > 0) {
                    data += IsNewCountComponent(isNewCount)
                }

                componentsData.add(data)
            }
        }

        // All blocks are wrapped in one list, with the tag block first when present.
        return ComponentData {
            +ListComponent(componentsData)
        }
    }

    fun convertTags(learningPrograms: List<LearningProgram>): ComponentData? {
        val query = byQuery?.query.orEmpty()
        val selectedTag = byTag?.selectedTag.orEmpty()

        // An empty tag list is turned into null so convert adds no tag block at all.
        val filteredTags = getSortedTags(learningPrograms, query).run {
            if (isNotEmpty()) this else null
        } ?: return null

        // The cache gets every filtered tag, even when only the first seven are shown.
        tagsCache.add(filteredTags)
        return ComponentData().apply {
            if (this@LearningProgramConverter.onlyTags == null) {
                plusAssign(SelectedTagComponent(selectedTag))

                // More than seven tags shows the first seven plus a trailing "more" marker, e.g.
                // 10 tags give 8 items; exactly seven give 7 items and no marker.
                val moreCondition = filteredTags.size > 7

                val tags = if (moreCondition) filteredTags
                    .subList(0, 7) else filteredTags

                val items = tags.map {
                    tagMapper.map(it)
                }.toMutableList()

                // add more Tag
                if (moreCondition) {
                    items += ComponentData().apply {
                        plusAssign(IsMoreComponent)
                    }
                }

                plusAssign(TagListComponent(items))
            } else {
                // In OnlyTags mode every tag is shown as a chip and no selected tag component is
                // added.
                val tags = filteredTags.map {
                    tagMapper.map(it)
                }
                plusAssign(TagChipsComponent(tags))
            }
        }
    }

    fun getSortedTags(learnPrograms: List<LearningProgram>, query: String): List<Tag> {
        val result = mutableListOf<Tag>()
        // Keys compare by name, so different Tag objects with the same name share one count, and
        // iteration runs in alphabetical order.
        val countedTagsMap: MutableMap<Tag, Int> = sortedMapOf(Comparator<Tag> { tag1, tag2 ->
            tag1.name.compareTo(tag2.name)
        })

        learnPrograms.forEach {
            if (it.tags.isNotEmpty()) {
                for (tag in it.tags) {
                    // filter by query
                    if (query.isNotEmpty()) {
                        // Tags whose name does not contain the query, ignoring case, are skipped
                        // and not counted.
                        if (!tag.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) continue
                    }

                    val prevValue = countedTagsMap[tag]
                    if (prevValue == null) {
                        countedTagsMap[tag] = 1
                    } else {
                        countedTagsMap[tag] = prevValue + 1
                    }
                }
            }
        }

        val usedTags = mutableListOf<Pair<Int, Tag>>()
        // Insertion sort by count descending; ties keep alphabetical order, e.g. counts a=2, b=3,
        // c=2 give b at 0, then a, then c at the end. The count is also written into each Tag's
        // order field, changing the shared Tag objects.
        for ((tag, count) in countedTagsMap) {
            val item = count to tag
            val index = index(count, usedTags)
            usedTags.add(index, item)
            tag.order = count
            result.add(index, item.second)
        }
        return result
    }

    /**
     * Returns the first position whose count is strictly smaller than order, or the list size, so
     * equal counts are placed after existing ones.
     */
    private fun index(order: Int, tags: List<Pair<Int, Tag>>): Int {
        for (i in 0..tags.size - 1) {
            if (order > tags[i].first) {
                return i
            }
        }
        return tags.size
    }

    private fun containsTagName(tags: List<Tag>, tagName: String): Boolean {
        for (tag in tags) {
            if (tag.name == tagName) {
                return true
            }
        }
        return false
    }

    /**
     * Status is chosen by the helper from the number of materials in the program; convert uses
     * this for the status filter.
     */
    fun getProgramStatus(program: LearningProgram): StatusMaterial {
        return with(learningProgramHelper) {
            val materialsCount = learningProgramHelper.getMaterialsCount(program)
            getStatusByMaterialsCount(materialsCount)
        }
    }

    /**
     * Maps a raw status string to a StatusMaterial through the helper's global status lookup.
     */
    fun getProgramStatus(status: String?): StatusMaterial{
        return with(learningProgramHelper){
            learningProgramHelper.getGlobalStatus(status)
        }
    }

    /**
     * Resets every filter to off; setArgs calls this before applying new arguments.
     */
    private fun dropArgs() {
        byTag = null
        byQuery = null
        byCategory = null
        onlyTags = null
        byId = null
        byRatingDecreasing = null
        byCategory = null
        byStatus = null
    }
}
