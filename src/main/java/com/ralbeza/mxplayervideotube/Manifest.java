/*
 * Exposes the package's custom permission name as a string constant.
 */
package com.ralbeza.mxplayervideotube;

public final class Manifest

{

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralbeza.mxplayervideotube.permission.C2D_MESSAGE";
    }
}
