/*
 * Returns the current wall-clock time in whole seconds, dropping milliseconds by integer division.
 */
package com.elberex.core

class SystemExt {
    companion object {
        fun currentTimeSeconds(): Long =
            System.currentTimeMillis() / 1000
    }
}
