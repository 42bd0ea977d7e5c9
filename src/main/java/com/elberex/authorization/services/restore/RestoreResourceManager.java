package com.elberex.authorization.services.restore;

import com.elberex.keyvaluestore.KeyValueStore;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the password-restore and verification screens keep between screens, per channel
 * ("email" or "phone"): the time (Unix seconds) after which a new code may be asked for, when the
 * sent code expires, and whether a code was sent; plus the last login typed. Kept in Java so
 * callers may read the input both as getStoredInput() and as storedInput.
 */
@Singleton
public class RestoreResourceManager {

    private static final String END_TIME = "restore_end_time_";
    private static final String EXPIRE_TIME = "restore_expire_time_";
    private static final String SENT = "restore_sent_";
    private static final String STORED_INPUT = "restore_stored_input";

    private final KeyValueStore store;

    @Inject
    public RestoreResourceManager(KeyValueStore store) {
        this.store = store;
    }

    public void saveEndTime(String type, long time) {
        store.setLong(END_TIME + type, time);
    }

    /**
     * 0 when no code was asked for on this channel.
     */
    public long getEndTime(String type) {
        return store.getLong(END_TIME + type, 0L);
    }

    public void saveExpireTime(String type, int time) {
        store.setLong(EXPIRE_TIME + type, time);
    }

    public void saveStoredInput(String input) {
        store.setString(STORED_INPUT, input);
    }

    public String getStoredInput() {
        return store.getString(STORED_INPUT, "");
    }

    public void dataHasSent(String type) {
        store.setBoolean(SENT + type, true);
    }

    public boolean didDataSend(String type) {
        return store.getBoolean(SENT + type, false);
    }

    /**
     * Forgets the channel's times and sent flag.
     */
    public void clear(String type) {
        store.setLong(END_TIME + type, 0L);
        store.setLong(EXPIRE_TIME + type, 0L);
        store.setBoolean(SENT + type, false);
    }
}
