/*
 * Suspend callback with no parameters that does nothing when invoked.
 */
package com.elberex.learningprograms.services

internal class LearningProgramSendRepositorySendDataImmediatelyClosure5 : suspend () -> Unit {
    override suspend fun invoke() {
    }
}
