package com.elberex.core.services.configuration.data;

import java.io.Serializable;

/**
 * Settings of one sign-in credential (phone or e-mail): 1 when it is used at all, 1 when the user
 * must verify it. Kept in Java so callers may read the flag both as isRequiredForVerification and
 * as isRequiredForVerification().
 */
public class CredentialItem implements Serializable {

    public int isUsed;

    public int isRequiredForVerification;

    public int isRequiredForVerification() {
        return isRequiredForVerification;
    }
}
