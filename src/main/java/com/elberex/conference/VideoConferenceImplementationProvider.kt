package com.elberex.conference

import com.elberex.conference_api.VideoConference
import com.elberex.conference_api.VideoConferenceProvider

/**
 * The conference client of this build: no conference SDK is bundled, so it is the stub, one for
 * the app.
 */
class VideoConferenceImplementationProvider : VideoConferenceProvider {
    override val videoConference: VideoConference by lazy { StubVideoConference() }
}
