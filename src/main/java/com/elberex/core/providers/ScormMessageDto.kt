package com.elberex.core.providers

/**
 * A message of the SCORM player; data holds the course's data as JSON text.
 */
class ScormMessageDto(val data: String = "")
