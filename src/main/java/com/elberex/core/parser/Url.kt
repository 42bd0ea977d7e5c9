/*
 * Splits a URL string into schema, host, path segments and a query map, lets callers append
 * segments and queries, and rebuilds the string from those parts. Parsing runs once in init: two
 * regexes pick out the schema and host, then the remaining text is split on '?' and '/'. like()
 * matches the path against a pattern that can hold {int} wildcards, and equals compares schema,
 * host and path segments.
 */
package com.elberex.core.parser

import com.elberex.core.isNumber
import java.util.regex.Pattern

class Url(url: String) {
    /**
     * Schema and host stay empty strings when their regex finds no match.
     */
    var schema: String? = ""
    var host: String? = ""
    val queries = mutableMapOf<String, String>()
    val pathSegments = mutableListOf<String>()

    init {
        val finalStringUrl = url.trim(*charArrayOf())
        val matcherSchema = Pattern.compile(SCHEMA_PATTERN).matcher(finalStringUrl)
        if (matcherSchema.find()) {
            schema = matcherSchema.group(1)
        }
        val matcherHost = Pattern.compile(HOST_PATTERN).matcher(finalStringUrl)
        if (matcherHost.find()) {
            host = matcherHost.group(1)
        }
        val pathOfUrl =
            finalStringUrl.replace("$schema://$host/", "").removePrefix("$schema://$host").trimEnd('/')
        if (pathOfUrl.isNotEmpty()) {
            val pathSegments = if (pathOfUrl.contains("?")) {
                // Only the text between the first and second '?' is read as queries.
                val splittedPath = pathOfUrl.split("?")
                // An empty query adds no key; a parameter without '=' takes an empty value.
                queries.putAll(splittedPath[1].split("&").filter { it.isNotEmpty() }.map {
                    // For "a=b=c" the value is "b", the part between the first and second '='.
                    val query = it.split("=")
                    query[0] to query.getOrElse(1) { "" }
                }.toMap())
                splittedPath[0].split("/")
            } else {
                pathOfUrl.split("/")
            }
            this.pathSegments.addAll(pathSegments)
        }
    }

    fun addPathSegment(segment: String) {
        pathSegments.add(segment)
    }

    fun addPathSegments(vararg segments: String): Url {
        segments.forEach { pathSegments.add(it) }
        return this
    }

    fun addQuery(key: String, value: String) {
        queries[key] = value
    }

    fun addQuery(key: String, value: Boolean) {
        addQuery(key, value.toString())
    }

    fun getBaseString(): String {
        return "$schema://$host/"
    }

    fun getStringUrl(): String {
        return getBaseString() + this.getPath()
    }

    fun getPath(): String {
        // The path has no leading slash, and query keys and values are written exactly as stored,
        // without encoding.
        var path = this.pathSegments.joinToString("/")
        if (queries.isNotEmpty()) {
            val encodedQueries = queries.map { "${it.key}=${it.value}" }
            path += "?" + encodedQueries.joinToString("&")
        }
        return path
    }

    infix fun like(like: String): Boolean {
        // Text after '?' in the pattern is dropped, and its outer slashes are trimmed before
        // splitting.
        val noQueries = like.replaceAfter("?", "")
        val segments = noQueries.trim('/').split('/')
        // A "{int}" pattern segment matches any numeric path segment
        return if (pathSegments.size >= segments.size) {
            !segments.mapIndexed { index, segment ->
                if (segment == "{int}") {
                    pathSegments[index].isNumber()
                } else {
                    pathSegments[index] == segment
                }
            }.contains(false)
        } else {
            false
        }
    }

    override fun equals(other: Any?): Boolean {
        // Queries do not take part in equality.
        return if (other is Url) {
            other.schema == schema &&
                    other.host == host &&
                    other.pathSegments == pathSegments
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = schema?.hashCode() ?: 0
        result = 31 * result + (host?.hashCode() ?: 0)
        result = 31 * result + queries.hashCode()
        result = 31 * result + pathSegments.hashCode()
        return result
    }

    companion object {
        /**
         * A schema starts with a letter, then letters, digits, '+', '.' or '-'.
         */
        const val SCHEMA_PATTERN = "^([a-zA-Z][a-zA-Z0-9+.-]*)://"
        /**
         * The host runs up to the first '/', '?' or '#', so a port stays inside it.
         */
        const val HOST_PATTERN = "://([^/?#]+)"
    }

}
