/*
 * Wraps the list of messages returned by a messages request.
 */
package com.elberex.core.services.dto

class MessagesResponseDto (val messages: List<MessageDto>) {
}
