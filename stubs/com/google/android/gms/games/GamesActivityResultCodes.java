/*
 * Stand-in for Google Play Games services (a sign-in service that can't be had here).
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {

    /**
     * The player signed out from a games screen; the client must connect again.
     */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private GamesActivityResultCodes() {
    }
}
