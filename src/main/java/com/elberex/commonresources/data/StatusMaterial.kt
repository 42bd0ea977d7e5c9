package com.elberex.commonresources.data

/**
 * User's progress on material
 *
 * @property order Ordering weight of the status.
 */
enum class StatusMaterial(private val order: Int) {
    LOCKED(12),
    CHECKED_NOT_ACTIVE(11),
    VIEWED(10),
    PASSED(9),
    NEW(8),
    CHECKED(7),
    IN_PROGRESS(6),
    ON_CHECKING(5),
    SUCCESS(4),
    FAILURE(3),
    ASSIGNED(2),
    NOT_USED(1),
    NONE(0);

    /**
     * Higher order means a higher weight, so LOCKED (12) sorts above NONE (0) when comparing by
     * this value.
     */
    fun getOrder(): Int = order
}
