// Stand-in for Google Play services (sign-in part): com.google.android.gms.common.GooglePlayServicesUtil.
// The services always report available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
