package com.elberex.conference_api;

import java.util.HashMap;

/**
 * A video-conference client that joins or starts the meeting of an event. In Java so callers read
 * the name and running state as properties.
 */
public interface VideoConference {

    void startMeeting();

    void joinMeeting();

    /**
     * Keys as the event configuration gives them: app_key, app_secret, meeting_id, password,
     * user_name, user_id, user_token, zoom_access_token; values may be null.
     */
    void setConferenceParams(HashMap<String, Object> settings);

    boolean isConferenceRunning();

    String getName();

    void stopWork();
}
