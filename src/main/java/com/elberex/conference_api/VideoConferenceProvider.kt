package com.elberex.conference_api

/**
 * Gives the app's video-conference client.
 */
interface VideoConferenceProvider {
    val videoConference: VideoConference
}
