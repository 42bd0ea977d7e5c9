/*
 * Turns a flat list of ComponentData items into one ComponentData wrapping a ListComponent. The
 * first entry is a tag block built from how often each tag occurs across all items. Unless
 * OnlyTags was passed, one entry per category follows, holding the items that match the selected
 * tag. Filters are stored in fields by setArgs, which first clears all earlier ones, so the output
 * of convert depends on the last setArgs call. Every non-empty sorted tag list is also handed to
 * TagsCache.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagChipsComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.services.repository.Converter
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.ById
import com.elberex.learningprograms.data.db.bean.ByQuery
import com.elberex.learningprograms.data.db.bean.ByRatingDecreasing
import com.elberex.learningprograms.data.db.bean.ByStatus
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.data.db.bean.Category
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.data.db.bean.Tag
import com.elberex.learningprograms.services.TagsCache

import java.util.TreeMap

class LearningProgramCategoriesAndTagsConverter : Converter<Any?, Any> {

    /**
     * Resolved from the application assembly when the converter is constructed; convertTags adds
     * each non-empty sorted tag list to it.
     */
    private val tagsCache: TagsCache =
        BaseApp.getApplication().assembly.getInstance(TagsCache::class.java)

    private var byId: ById? = null

    /**
     * Фильтрация по тегу
     */
    private var byTag: ByTag? = null

    /**
     * Фильтрация по тексту
     */
    private var byQuery: ByQuery? = null

    /**
     * Фильтрация по категории
     */
    private var byCategory: ByCategory? = null

    /**
     * Флаг, означающий, что возвращаем список только с тегами
     */
    private var onlyTags: OnlyTags? = null

    /**
     * Рейтинг по убыванию
     */
    private var byRatingDecreasing: ByRatingDecreasing? = null

    private var byStatus: ByStatus? = null

    /**
     * Untyped entry point required by Converter; a null or non-list input fails at the cast, and
     * element types are not checked.
     */
    override fun convert(data: Any?): Any {
        return convert(data as List<ComponentData>)
    }

    @Suppress("CyclomaticComplexMethod", "LongMethod")
    fun setArgs(vararg args: Any) {
        dropArgs()
        args.forEach {
            when (it) {
                is ByTag -> byTag = it
                is ByQuery -> byQuery = it
                is ByCategory -> byCategory = it
                is OnlyTags -> onlyTags = it
                is ById -> byId = it
                is ByRatingDecreasing -> byRatingDecreasing = it
                is ByStatus -> byStatus = it
            }
        }
    }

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

    @Suppress("ComplexMethod")
    fun convert(data: List<ComponentData>): ComponentData {
        val listContent = mutableListOf<ComponentData>()
        convertTags(data)?.let { listContent.add(it) }

        if (onlyTags == null) {
            //Фильтруем данные по тегам
            val selectedTagName = byTag?.selectedTag ?: ""
            //Получение списка элементов, соответствующих выбранному тегу
            val resultListContent = data.filter {
                if (selectedTagName.isNotEmpty()) {
                    val tagsComponent = it.data[TagLPCComponent::class.java]
                        ?.let { component -> component as? TagLPCComponent }
                        ?.tags
                    // When a tag is selected, items with no TagLPCComponent or no tag list are
                    // dropped, because containsTagName returns false for null.
                    return@filter containsTagName(
                        tags = tagsComponent,
                        tagName = selectedTagName
                    )
                }

                true
            }

            //Группируем список по категориям
            val groupedContentByCategories =
                resultListContent.groupBy {
                    // Items without a CategoryLPComponent share the null key and end up in one
                    // group with no title or parent id.
                    it.data[CategoryLPComponent::class.java]
                        ?.let { component -> component as? CategoryLPComponent }
                        ?.category
                }

            //Формирование списка
            groupedContentByCategories //отсортированные записи
                .toSortedMap { a, b -> compareByCategoryOrder(a, b) }
                .forEach {

                    //Переменная для хранения кол-ва новых \ непроверенных материалов
                    var newOrUnverifiedMaterialCount = 0

                    // Items are passed through unchanged; an item carrying both IsNewComponent and
                    // IsCheckedComponent is counted once.
                    val categoryContent = it.value.map { componentData ->
                        if (componentData.data[IsNewComponent::class.java] is IsNewComponent ||
                            componentData.data[IsCheckedComponent::class.java] is IsCheckedComponent
                        ) {
                            newOrUnverifiedMaterialCount++
                        }
                        componentData
                    }

                    //Создание компонента для заголовка (id, имя категории) и свернутых элементов (список)
                    val lpcContent = ComponentData()
                    lpcContent += ListComponent(categoryContent)

                    it.key?.let { category ->
                        lpcContent += ParentIdComponent(category.id)
                        lpcContent += CategoryTitleComponent(category.name)
                    }

                    // The counter is attached only when at least one item in the category is new
                    // or checked.
                    if (newOrUnverifiedMaterialCount > 0) {
                        lpcContent += IsNewCountComponent(newOrUnverifiedMaterialCount)
                    }
                    listContent.add(lpcContent)
                }
        }


        val lpcContent = ComponentData {
            +ListComponent(listContent)
        }

        return lpcContent
    }

    /**
     * A missing left category or order gives -1, and a missing right order counts as -1. For
     * example, orders 2 and 5 compare as -1, so 2 sorts first, and compare(null, c) is -1 for any
     * c.
     */
    private fun compareByCategoryOrder(x: Category?, y: Category?): Int {
        return x?.order?.compareTo(y?.order ?: -1) ?: -1
    }

    /**
     * Returns null when no item carries tags, so convert adds no tag block at all.
     */
    private fun convertTags(data: List<ComponentData>): ComponentData? {
        val selectedTag = byTag?.selectedTag ?: ""
        return getSortedTags(data = data)
            .let {
                if (it.isEmpty()) {
                    null
                } else {
                    it
                }
            }?.let {
                tagsCache.add(it)

                val tags = ComponentData().apply {
                    // In normal mode the block holds the selected tag and a truncated list; with
                    // OnlyTags it holds every tag as chips.
                    if (onlyTags == null) {
                        this += SelectedTagComponent(selectedTag)

                        //Показываем не более 7 тегов, остальные скрываются за элементом "ещё"
                        val isFull = it.size > 7
                        val accessTags =
                            if (isFull) it.subList(0, 7) else it
                        val list = accessTags.map { tag ->
                            ComponentData { +TagComponent(tag.name) }
                        }.toMutableList()
                        if (isFull) {
                            list.add(ComponentData().apply { this += IsMoreComponent })
                        }
                        this += TagListComponent(list)
                    } else {
                        this += TagChipsComponent(it.map { tag ->
                            ComponentData {
                                +TagComponent(tag.name)
                            }
                        })
                    }
                }

                tags
            }
    }

    //Список тегов, отсортированный по кол-ву материалов(канадов)
    @Suppress("NestedBlockDepth")
    private fun getSortedTags(data: List<ComponentData>): MutableList<Tag> {
        // Tags are counted in a TreeMap keyed by name, so distinct Tag objects with the same name
        // merge under the first one seen. Insertion into a list then orders them by count
        // descending.
        val tags = mutableListOf<Tag>()
        val tagsWithOrder = mutableListOf<Pair<Int, Tag>>()
        val tagsMap = TreeMap<Tag, Int>(::compareTagsByName)
        data.forEach { componentData ->
            componentData.data[TagLPCComponent::class.java]
                ?.let { it as? TagLPCComponent }
                ?.tags?.let { nullableTags ->
                    if (nullableTags.isNotEmpty()) {
                        nullableTags.forEach { tag ->
                            tagsMap[tag]?.let { tagCount ->
                                tagsMap[tag] = tagCount + 1
                            } ?: run {
                                tagsMap[tag] = 1
                            }
                        }
                    }
                }
        }

        // The TreeMap iterates alphabetically and index places equal counts after existing ones,
        // so ties stay alphabetical. For A:2, B:3, C:2, the list goes [A], then [B, A], then [B,
        // A, C].
        tagsMap.forEach { pair ->
            val countTag = pair.value
            val tag = pair.key
            val orderTagPair = countTag to tag
            val indexPut = index(countTag, tagsWithOrder = tagsWithOrder)
            tagsWithOrder.add(indexPut, orderTagPair)
            // Stores the occurrence count on the Tag object itself, changing the instance shared
            // with the input data.
            tag.order = countTag
            tags.add(indexPut, orderTagPair.second)
        }
        return tags
    }

    private fun compareTagsByName(x: Tag, y: Tag) = x.name.compareTo(y.name)

    /**
     * Linear scan for the first position whose count is strictly lower than order; it returns the
     * list size (the end) when none is lower or the list is empty.
     */
    private fun index(order: Int, tagsWithOrder: MutableList<Pair<Int, Tag>>): Int {
        tagsWithOrder.size.dec().let { size ->
            if (size >= 0) {
                0.rangeTo(size).forEach {
                    if (order > tagsWithOrder[it].first) {
                        return it
                    }
                }
            }
        }
        return tagsWithOrder.size
    }

    /**
     * Exact, case-sensitive name match; a null tag list yields false.
     */
    private fun containsTagName(tags: List<Tag>?, tagName: String): Boolean {
        tags?.forEach {
            if (it.name == tagName) {
                return true
            }
        }
        return false
    }
}
