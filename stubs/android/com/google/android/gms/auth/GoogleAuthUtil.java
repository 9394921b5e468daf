// Stand-in for Google Play services (sign-in part): com.google.android.gms.auth.GoogleAuthUtil.
// Gives the chosen account a token of the form "stub-token:<account name>", the form the web
// stand-in in stubs/web accepts as an access token.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {

    private static final String TOKEN_PREFIX = "stub-token:";

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("No account name");
        }
        return TOKEN_PREFIX + accountName;
    }
}
