/*
 * Wraps a list of StatusMaterial values as one selection object.
 */
package com.elberex.learningprograms.data.db.bean

import com.elberex.commonresources.data.StatusMaterial

class ByStatus(val statuses: List<StatusMaterial>)
