/*
 * Rewrites external attestation URLs whose first segment is "evaluation" into web-app URLs.
 * forType selects this converter by that segment, and convert then matches the URL against seven
 * patterns, most specific first. Each match builds a new Url from webUrl with the base class's
 * type, the support configuration id, a category segment and, for item links, the numeric id. When
 * the state is not KILLED_APP, item links get the single-screen flag and list links get the
 * clear-stack flag. An unmatched URL yields null.
 */
package com.elberex.attestation.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

/** Преобразует внешние URL атестации в веб-приложения */
class AttestationUrlConverter : UrlConverter("evaluations") {
    companion object {
        /** Базовый сегмент */
        private const val ATTESTATION = "evaluation"

        /** Тесты */
        private const val TESTS = "tests"

        /** Собеседования */
        private const val INTERVIEWS = "interviews"

        /** Компетенции */
        private const val COMPETENCIES = "competencies"
    }

    override fun forType(segment: String?): Boolean = (segment == ATTESTATION)

    /**
     * Item patterns are tried before list patterns, and the bare base path is tried last. For
     * example, /evaluation/tests/15 becomes webUrl, then type, then the configuration id, then
     * tests/15, taking 15 from path segment index 2.
     */
    @Suppress("ComplexMethod")
    override fun convert(url: Url, state: ApplicationState): Url? {
        return when {
            url.like("/$ATTESTATION/$TESTS/{int}") -> {
                Url(webUrl).apply {
                    addPathSegments(
                        type, supportConfiguration?.id.toString(), TESTS, url.pathSegments[TESTS_POSITION]
                    )
                    // The flag is added for every application state except KILLED_APP.
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            // External "interviews" maps to the singular "interview" web segment, which is the
            // form AttestationParser recognises.
            url.like("/$ATTESTATION/$INTERVIEWS/{int}") -> {
                Url(webUrl).apply {
                    addPathSegments(
                        type, supportConfiguration?.id.toString(), "interview", url.pathSegments[INTERVIEWS_POSITION]
                    )
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            url.like("/$ATTESTATION/$COMPETENCIES/{int}") -> {
                Url(webUrl).apply {
                    addPathSegments(
                        type, supportConfiguration?.id.toString(), COMPETENCIES, url.pathSegments[COMPETENCIES_POSITION]
                    )
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            // List links add clear-stack instead of single-screen, with the same KILLED_APP
            // exception.
            url.like("/$ATTESTATION/$TESTS") -> {
                Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), TESTS)
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            url.like("/$ATTESTATION/$INTERVIEWS") -> {
                Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), "interview")
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            url.like("/$ATTESTATION/$COMPETENCIES") -> {
                Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), COMPETENCIES)
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            // The bare base path leads to the web module root, with only the type and
            // configuration id appended.
            url.like("/$ATTESTATION") -> {
                Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString())
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            else -> null
        }
    }
}

/**
 * Index 2 is the id that follows "evaluation" and the category, counting from 0.
 */
private const val TESTS_POSITION = 2
private const val INTERVIEWS_POSITION = 2
private const val COMPETENCIES_POSITION = 2
