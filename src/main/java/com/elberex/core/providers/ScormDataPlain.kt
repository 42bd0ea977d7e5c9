/*
 * Holds raw SCORM JSON with a status and score; the JSON-only constructor starts as incomplete
 * with zero points.
 */
package com.elberex.core.providers

class ScormDataPlain(
    var data: String,
    var status: String,
    var scores: Int
) {
    constructor(json: String) : this(json, ScormStatusProvider.statusIncomplete, 0)
}
