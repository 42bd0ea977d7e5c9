/*
 * Gson shape that wraps one ScosDataDto under the data key.
 */
package com.elberex.core.providers

class ScosDto(val data: ScosDataDto)
