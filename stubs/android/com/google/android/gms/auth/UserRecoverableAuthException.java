// Stand-in for Google Play services (sign-in part): com.google.android.gms.auth.UserRecoverableAuthException.
// Carries the intent of the screen the user must pass before a token can be given.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
