package com.elberex.core.data

/**
 * Saved SCORM state handed back to the player.
 */
class ScormDataComponent(val data: String)
