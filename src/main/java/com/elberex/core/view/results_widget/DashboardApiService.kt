/*
 * Declares top-level string keys for dashboard widget kinds. Being const, they are inlined at
 * compile time and can be used in when branches and annotations.
 */
package com.elberex.core.view.results_widget

const val continueData: String = "continue_learning"
const val lastActivity: String = "last_activity"
const val settings: String = "settings"
const val info: String = "info"
const val deadlineContent: String = "entities_with_passing_date"
const val results: String = "results"
const val rewards: String = "badge"
const val personalData: String = "personal_data"
const val favorites: String = "favorites"
const val rating: String = "rating"
const val kpi: String = "kpi"
const val team: String = "team"
const val discover: String = "discover"
const val sync: String = "sync"
/**
 * Same string as ContinueData.learningProgramContinue and
 * LearningProgramData.TYPE_LEARNING_PROGRAM, so changing only one makes them disagree.
 */
const val learningProgram: String = "learning_program"
const val test: String = "test"
const val offline: String = "offline"
const val downloads: String = "downloads"
const val monthFocus: String = "month_focus"
