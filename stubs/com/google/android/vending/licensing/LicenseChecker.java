// Stand-in for the Play licensing client and its licence server, which are not served: every
// check is refused.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker
{
    /** This stand-in's own reason for refusing. */
    private static final int NOT_LICENSED = 1;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey)
    {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback)
    {
        callback.dontAllow(NOT_LICENSED);
    }

    public synchronized void onDestroy()
    {
    }
}
