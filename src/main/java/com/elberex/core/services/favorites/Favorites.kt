/*
 * Builds FavoriteOfflineBean rows for each kind of favorite through one private helper that sets
 * the key, name and flag, then runs a per-type block for the extra fields. The public builders
 * store missing text as an empty string and missing ids as 0, while deadlines and images stay
 * nullable. The overloads that take other parameter names or a nullable id only forward to the
 * main builder, turning a null id into 0.
 */
package com.elberex.core.services.favorites

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.favorites.database.FavoriteOfflineBean

/*
 * Builders of the favorite marks each module sends through FavoritesService.updateFavorite: the
 * entity's key and what the favorites list shows of it; isFavorite false unmarks it.
 */

private fun favorite(type: String, id: Int, name: String?, isFavorite: Boolean, fill: FavoriteOfflineBean.() -> Unit = {}) =
    FavoriteOfflineBean().apply {
        // The key pairs type and id, so the same id under two types, such as a test and an
        // interview, makes two separate favorites; FavoritesService stores and removes rows by
        // this key.
        this.id = EntityKey(type, id)
        // An empty name stands for none: FavoritesService.send turns it back into a null name in
        // the request.
        this.name = name ?: ""
        this.isFavorite = isFavorite
        // Runs after the common fields, so a type's block could overwrite them.
        fill()
    }

/**
 * Keyed by the program id; the module id and name ride along and are sent with the request unless
 * moduleId is -1.
 */
fun learningProgramFavorite(
    learningProgramId: Int,
    learningProgramName: String?,
    moduleId: Int,
    moduleName: String?,
    image: Image?,
    categoryId: Int?,
    categoryName: String?,
    deadlineForPassingAt: Long?,
    deadlineForPassingNoticeForTime: Long?,
    isFavorite: Boolean
): FavoriteOfflineBean = favorite(FavoriteBean.TYPE_LEARNING_PROGRAM, learningProgramId, learningProgramName, isFavorite) {
    this.moduleId = moduleId
    this.moduleName = moduleName ?: ""
    this.image = image
    this.categoryId = categoryId ?: 0
    this.categoryName = categoryName ?: ""
    this.deadlineForPassingAt = deadlineForPassingAt
    this.deadlineForPassingNoticeForTime = deadlineForPassingNoticeForTime
}

/** The same mark under the parameter names the program details screen uses. */
fun learningProgramFavorite(
    programId: Int?,
    programName: String?,
    moduleId: Int,
    moduleName: String?,
    image: Image?,
    categoryId: Int?,
    categoryTitle: String?,
    deadlineForPassingAt: Long?,
    deadlineForPassingNoticeForTime: Long?,
    isFavorite: Boolean
): FavoriteOfflineBean = learningProgramFavorite(
    programId ?: 0, programName, moduleId, moduleName, image, categoryId, categoryTitle,
    deadlineForPassingAt, deadlineForPassingNoticeForTime, isFavorite
)

fun infoMaterialFavorite(
    id: Int,
    title: String?,
    image: Image?,
    categoryID: Int?,
    categoryName: String?,
    subCategoryID: Int?,
    subCategoryName: String?,
    isFavorite: Boolean
): FavoriteOfflineBean = favorite(FavoriteBean.TYPE_INFO_MATERIAL, id, title, isFavorite) {
    this.image = image
    this.categoryId = categoryID ?: 0
    this.categoryName = categoryName ?: ""
    this.subcategoryId = subCategoryID ?: 0
    this.subcategoryName = subCategoryName ?: ""
}

/** The same mark as the material screen names it: the hierarchy is the category above. */
fun infoMaterialFavorite(
    materialId: Int?,
    materialTitle: String?,
    materialCover: Image?,
    hierarchyId: Int?,
    hierarchyTitle: String?,
    categoryId: Int?,
    categoryTitle: String?,
    isFavorite: Boolean
): FavoriteOfflineBean = infoMaterialFavorite(
    materialId ?: 0, materialTitle, materialCover, hierarchyId, hierarchyTitle, categoryId, categoryTitle, isFavorite
)

/**
 * A category favorite keeps only its image beyond the common fields.
 */
fun infoCategoryFavorite(id: Int, title: String?, image: Image?, isFavorite: Boolean): FavoriteOfflineBean =
    favorite(FavoriteBean.TYPE_INFO_CATEGORY, id, title, isFavorite) { this.image = image }

fun discoverFavorite(itemId: Int, title: String?, image: Image?, categoryId: Int?, isFavorite: Boolean): FavoriteOfflineBean =
    favorite(FavoriteBean.TYPE_DISCOVER, itemId, title, isFavorite) {
        this.image = image
        this.categoryId = categoryId ?: 0
    }

/**
 * The flag comes from event.isFavorite, so only 1 marks the event; 0 or any other value builds an
 * unmark.
 */
fun eventsFavorite(event: EventDto): FavoriteOfflineBean =
    favorite(FavoriteBean.TYPE_EVENT, event.id, event.name, event.isFavorite == 1) {
        // The event's end date is stored in the endTime column.
        startDate = event.startDate
        endTime = event.endDate
        type = event.type
    }

/**
 * Needed because this extension and the function above both compile to a static method taking one
 * EventDto, which would clash on the JVM.
 */
@JvmName("eventsFavoriteOf")
fun EventDto.eventsFavorite(): FavoriteOfflineBean = eventsFavorite(this)

fun taskFavorite(objectId: Int, objectName: String?, favoriteImage: Image?, isFavorite: Boolean): FavoriteOfflineBean =
    favorite(FavoriteBean.TYPE_TASK, objectId, objectName, isFavorite) { image = favoriteImage }

fun shopProductFavorite(id: Int, title: String?, image: Image?, price: Long, isFavorite: Boolean): FavoriteOfflineBean =
    favorite(FavoriteBean.TYPE_SHOP_PRODUCT, id, title, isFavorite) {
        this.image = image
        this.price = price
    }

fun myteamEmployeeFavorite(
    id: Int,
    name: String?,
    image: Image?,
    chiefEmail: String?,
    chiefName: String?,
    isDirectSubordinate: Boolean,
    isFavorite: Boolean
): FavoriteOfflineBean = favorite(FavoriteBean.TYPE_TEAM, id, name, isFavorite) {
    this.image = image
    this.chiefEmail = chiefEmail ?: ""
    this.chiefName = chiefName ?: ""
    // The flag is stored as an Int, 1 for a direct subordinate and 0 otherwise.
    this.isDirectSubordinate = if (isDirectSubordinate) 1 else 0
}

/**
 * Tests and interviews take the same fields and differ only in the type part of the key.
 */
fun attestationTestFavorite(id: Int, name: String?, levelId: Int?, levelName: String?, isFavorite: Boolean): FavoriteOfflineBean =
    favorite(FavoriteBean.TYPE_TEST, id, name, isFavorite) {
        this.levelId = levelId ?: 0
        this.levelName = levelName ?: ""
    }

fun attestationInterviewFavorite(id: Int, name: String?, levelId: Int?, levelName: String?, isFavorite: Boolean): FavoriteOfflineBean =
    favorite(FavoriteBean.TYPE_INTERVIEW, id, name, isFavorite) {
        this.levelId = levelId ?: 0
        this.levelName = levelName ?: ""
    }

/**
 * No extra fields: the helper's default empty block leaves the rest at FavoriteOfflineBean's
 * defaults.
 */
fun attestationCompetencyFavorite(id: Int, name: String?, isFavorite: Boolean): FavoriteOfflineBean =
    favorite(FavoriteBean.TYPE_COMPETENCY, id, name, isFavorite)
