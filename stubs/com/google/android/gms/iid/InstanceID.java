// Stand-in for the Google push registration service (InstanceID): hands out a fresh random token.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/** Gives tokens for push registration. */
public class InstanceID {

    private static InstanceID instance;

    private InstanceID() {
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    /** A new random token on every call. */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        return UUID.randomUUID().toString();
    }
}
