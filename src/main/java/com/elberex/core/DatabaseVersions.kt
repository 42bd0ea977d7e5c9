/*
 * Collects compile-time integer version constants keyed by store name; the values are independent,
 * so several stores share a number, as Downloads, EventsIsNew, DeleteMaterials and Rating all do
 * with 5.
 */
package com.elberex.core

object DatabaseVersions {
    const val Downloads = 5
    const val DownloadQueue = 9
    const val Events = 10
    const val EventsIsNew = 5
    const val UserStorage = 10
    const val Attestation = 48
    const val Certificates = 6
    const val Info = 25
    const val Messages = 16
    const val DeleteMaterials = 5
    const val Favorites = 8
    const val Reminders = 7
    const val Rating = 5
    const val Configuration = 32
    const val Profile = 7
    const val Discovers = 42
    const val LearningPrograms = 42
}
