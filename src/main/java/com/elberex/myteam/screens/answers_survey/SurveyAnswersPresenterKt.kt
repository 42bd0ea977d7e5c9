/*
 * Maps a Throwable to an error code. HTTP 404 becomes 5410 and other HTTP statuses become -1. A
 * CompositeException returns the first positive code found among its parts, checked recursively.
 * An UpdateException returns its own errorCode, and anything else returns -1.
 */
@file:JvmName("SurveyAnswersPresenterKt")

package com.elberex.myteam.screens.answers_survey

import com.elberex.core.services.UpdateException
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.exceptions.CompositeException

// HTTP 404 is reported as 5410
fun Throwable.getErrorCode(): Int =
    if (this is HttpException) {
        when (response().code()) {
            404 -> 5410
            else -> -1
        }
    } else if (this is HttpException) {
        when (response().code()) {
            404 -> 5410
            else -> -1
        }
    } else if (this is CompositeException) {
        var error = -1
        for (exception in exceptions) {
            val code = exception.getErrorCode()
            if (code > 0) {
                error = code
                break
            }
        }
        error
    } else if (this is UpdateException) {
        errorCode
    } else {
        -1
    }
