/*
 * Response metadata that wraps only the pagination data.
 */
package com.elberex.core.data.api

class Meta(val pagination: Pagination)
