package com.elberex.authorization.services;

import android.text.TextUtils;

import com.elberex.core.data.api.ProfileBean;
import com.elberex.keyvaluestore.KeyValueStore;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the signed-in user still has to verify after sign-in or registration: the profile fields the
 * server listed (need_to_verify.user_fields, plus "groups") and the verification screens they make
 * ("info" for names and groups, "phone", "email", "form", "password"). Each screen is removed when
 * its step is done; kept in the key-value store so an unfinished verification survives a restart.
 * Kept in Java so callers may read the values both as getScreens() and as screens.
 */
@Singleton
public class UserVerificationStorage {

    private static final String FIELDS = "verification_fields";
    private static final String SCREENS = "verification_screens";
    private static final String GROUPS = "verification_groups";

    public static final String SCREEN_INFO = "info";

    private final KeyValueStore store;

    private boolean fromRegistrationScreen;
    private boolean fromBiometricScreen;

    @Inject
    public UserVerificationStorage(KeyValueStore store) {
        this.store = store;
    }

    /**
     * Keeps the fields to verify and makes their screens; empty names are dropped.
     */
    public void set(List<String> fields) {
        List<String> kept = new ArrayList<>();
        List<String> screens = new ArrayList<>();
        for (String field : fields) {
            if (TextUtils.isEmpty(field)) continue;
            kept.add(field);
            String screen = screenOf(field);
            if (!screens.contains(screen)) screens.add(screen);
        }
        write(FIELDS, kept);
        write(SCREENS, screens);
    }

    private static String screenOf(String field) {
        switch (field) {
            case ProfileBean.FIELD_FIRST_NAME:
            case ProfileBean.FIELD_LAST_NAME:
            case ProfileBean.FIELD_GROUPS:
                return SCREEN_INFO;
            default:
                return field;
        }
    }

    /**
     * Whether the profile field is among those to verify.
     */
    public boolean contains(String field) {
        return read(FIELDS).contains(field);
    }

    public List<String> getScreens() {
        return read(SCREENS);
    }

    public boolean containsScreen(String screen) {
        return read(SCREENS).contains(screen);
    }

    public void removeScreen(String screen) {
        List<String> screens = read(SCREENS);
        if (screens.remove(screen)) write(SCREENS, screens);
    }

    /**
     * True while a verification screen is left.
     */
    public boolean needVerify() {
        return !read(SCREENS).isEmpty();
    }

    public void setGroupsIdsForVerification(List<Integer> groups) {
        List<String> ids = new ArrayList<>();
        for (Integer id : groups) ids.add(String.valueOf(id));
        write(GROUPS, ids);
    }

    public List<Integer> getGroupsIdsForVerification() {
        List<Integer> ids = new ArrayList<>();
        for (String id : read(GROUPS)) ids.add(Integer.valueOf(id));
        return ids;
    }

    public boolean getFromRegistrationScreen() {
        return fromRegistrationScreen;
    }

    public void setFromRegistrationScreen(boolean fromRegistrationScreen) {
        this.fromRegistrationScreen = fromRegistrationScreen;
    }

    public boolean getFromBiometricScreen() {
        return fromBiometricScreen;
    }

    public void setFromBiometricScreen(boolean fromBiometricScreen) {
        this.fromBiometricScreen = fromBiometricScreen;
    }

    private List<String> read(String key) {
        String value = store.getString(key, "");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            for (String item : value.split(",")) list.add(item);
        }
        return list;
    }

    private void write(String key, List<String> list) {
        store.setString(key, TextUtils.join(",", list));
    }
}
