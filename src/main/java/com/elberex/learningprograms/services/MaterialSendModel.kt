/*
 * Groups material JSON objects with checked ids and longread page statistics; its val properties
 * cannot be reassigned after construction.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.google.gson.JsonObject

class MaterialSendModel(val materials: List<JsonObject>,
                        val isCheckedIds: List<Int>,
                        val longreadPages: List<LongreadPageStatistic>)
