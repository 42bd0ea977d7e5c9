/*
 * Wraps a single message returned under the message key.
 */
package com.elberex.core.services.dto

class OneMessageResponseDto (val message: MessageDto)
