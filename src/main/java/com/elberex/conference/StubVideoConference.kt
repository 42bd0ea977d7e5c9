/*
 * Implements VideoConference with no behavior: every action method returns immediately, settings
 * are ignored, isConferenceRunning always reports false and getName returns a fixed label.
 */
package com.elberex.conference

import com.elberex.conference_api.VideoConference
import java.util.HashMap

class StubVideoConference : VideoConference{
    override fun startMeeting() {
    }

    override fun joinMeeting() {
    }

    override fun setConferenceParams(settings: HashMap<String, Any?>) {

    }

    override fun isConferenceRunning(): Boolean {
        return false
    }

    override fun getName(): String {
        return "Stub"
    }

    override fun stopWork() {

    }

}
