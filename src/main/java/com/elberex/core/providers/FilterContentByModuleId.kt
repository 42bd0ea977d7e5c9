package com.elberex.core.providers

/**
 * Класс используется для фильтрации контента по content_type
 * @param contentType - тип контента
 * @param moduleId - если нужно обратиться к целевому модулю по id
 */
public class FilterContentByModuleId(public val contentType: String, public val moduleId: Int? = null) {

    /**
     * Two filters are equal only if both contentType and moduleId match.
     */
    public override fun equals(other: Any?): Boolean {
        return if(other is FilterContentByModuleId) {
            other.contentType == contentType && other.moduleId == moduleId
        } else {
            false
        }
    }

    public override fun hashCode(): Int {
        var result = contentType.hashCode()
        // A null moduleId hashes like 0. This stays consistent with equals, because equal objects
        // still hash the same.
        result = result * 31 + (moduleId ?: 0)
        return result
    }
}
