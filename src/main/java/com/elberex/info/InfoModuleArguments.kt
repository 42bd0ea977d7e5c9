/*
 * Carries the arguments used to open the info module: category and material ids, a type and a
 * skipHomeScreen flag. Every constructor sets type and skipHomeScreen, while ids that are not
 * passed keep their default of -1.
 */
package com.elberex.info

import com.elberex.modules.ModuleArguments

class InfoModuleArguments : ModuleArguments {

    var categoryId = -1
    var materialId = -1
    var type: InfoType?
    var skipHomeScreen: Boolean

    constructor(categoryId: Int, isInteractive: Boolean, skipHomeScreen: Boolean) {
        this.categoryId = categoryId
        this.materialId = -1
        // isInteractive picks INTERACTIVE; otherwise the type is CATEGORY.
        this.type = if (isInteractive) InfoType.INTERACTIVE else InfoType.CATEGORY
        this.skipHomeScreen = skipHomeScreen
    }

    constructor(categoryId: Int, skipHomeScreen: Boolean) {
        this.categoryId = categoryId
        this.materialId = -1
        this.type = InfoType.CATEGORY
        this.skipHomeScreen = skipHomeScreen
    }

    /**
     * Both ids stay at -1 here, so only the type and flag carry information.
     */
    constructor(type: InfoType, skipHomeScreen: Boolean) {
        this.type = type
        this.skipHomeScreen = skipHomeScreen
    }

    constructor(categoryId: Int, materialId: Int, type: InfoType, skipHomeScreen: Boolean) {
        this.categoryId = categoryId
        this.materialId = materialId
        this.type = type
        this.skipHomeScreen = skipHomeScreen
    }

    enum class InfoType {
        CATEGORY, MATERIAL, INTERACTIVE, CERTIFICATE
    }
}
