/*
 * Wraps KeyValueStore with one fixed key per value: the two tokens, the current and previous
 * company ids, the first-start-after-update flag and the settings timestamp. Nothing is cached in
 * this class. Each getter reads the store with its default, and each setter writes straight
 * through.
 */
package com.elberex.core.services.auth;

import com.elberex.keyvaluestore.KeyValueStore;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tokens and company of the signed-in user. Signed in means a non-empty access token; logout
 * blanks both tokens.
 */
@Singleton
public class AuthStorage {

    /**
     * Key names in the store; renaming one leaves the value saved under the old key unread.
     */
    private static final String ACCESS_TOKEN = "auth_access_token";
    private static final String REFRESH_TOKEN = "auth_refresh_token";
    private static final String CURRENT_COMPANY_ID = "auth_current_company_id";
    private static final String OLD_COMPANY_ID = "auth_old_company_id";
    private static final String FIRST_START_AFTER_UPDATE = "auth_first_start_after_update";
    private static final String SETTINGS_UPDATED_AT = "auth_settings_updated_at";

    private final KeyValueStore store;

    @Inject
    public AuthStorage(KeyValueStore store) {
        this.store = store;
    }

    /**
     * Null when never stored; the interceptor and the authenticator treat null and empty alike as
     * no token.
     */
    public String getAccessToken() {
        return store.getString(ACCESS_TOKEN, null);
    }

    public void setAccessToken(String token) {
        store.setString(ACCESS_TOKEN, token);
    }

    /**
     * Null when never stored, in which case ElberexAuthenticator gives up on a 401.
     */
    public String getRefreshToken() {
        return store.getString(REFRESH_TOKEN, null);
    }

    public void setRefreshToken(String token) {
        store.setString(REFRESH_TOKEN, token);
    }

    /**
     * Company chosen by branding (united build); 0 when none.
     */
    public int getCurrentCompanyId() {
        return store.getInt(CURRENT_COMPANY_ID, 0);
    }

    public void setCurrentCompanyId(int companyId) {
        store.setInt(CURRENT_COMPANY_ID, companyId);
    }

    /**
     * Company of the last sign-in, to tell a switch of company.
     */
    public int getOldCompanyId() {
        return store.getInt(OLD_COMPANY_ID, 0);
    }

    public void setOldCompanyId(int companyId) {
        store.setInt(OLD_COMPANY_ID, companyId);
    }

    public boolean isFirstStartAfterUpdate() {
        return store.getBoolean(FIRST_START_AFTER_UPDATE, false);
    }

    /**
     * Same value as isFirstStartAfterUpdate, for callers that use the get-prefixed name.
     */
    public boolean getFirstStartAfterUpdate() {
        return isFirstStartAfterUpdate();
    }

    public void setFirstStartAfterUpdate(boolean value) {
        store.setBoolean(FIRST_START_AFTER_UPDATE, value);
    }

    /**
     * 0 when never stored.
     */
    public long getSettingsUpdatedAt() {
        return store.getLong(SETTINGS_UPDATED_AT, 0L);
    }

    public void setSettingsUpdatedAt(long updatedAt) {
        store.setLong(SETTINGS_UPDATED_AT, updatedAt);
    }
}
