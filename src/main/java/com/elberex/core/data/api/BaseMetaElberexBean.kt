package com.elberex.core.data.api

/**
 * Adds no state of its own; every constructor forwards unchanged to BaseElberexBean so both response
 * and error variants stay available.
 */
open class BaseMetaElberexBean<
        SUCCESS : SuccessBean,
        ERROR_LOG_DATA> : BaseElberexBean<SUCCESS,
        ERROR_LOG_DATA> {
    constructor() : super() {}
    constructor(response: SUCCESS) : super(response) {}
    constructor(error: ErrorBean<ERROR_LOG_DATA>) : super(error) {}
    constructor(
        response: SUCCESS,
        error: ErrorBean<ERROR_LOG_DATA>
    ) : super(response, error) {
    }
}
