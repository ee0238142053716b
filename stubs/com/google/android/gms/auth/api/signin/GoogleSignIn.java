// Stand-in for Google's sign-in client, which the game provides. The sign-in screen is played by
// whoever delivers the activity result: a result intent with the extras "displayName" and
// "idToken" signs that account in; no data, or no account in it, fails the sign-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn
{
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
    {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data)
    {
        if (data == null || !data.hasExtra("displayName"))
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));

        return new Task<>(new GoogleSignInAccount(data.getStringExtra("displayName"), data.getStringExtra("idToken")), null);
    }
}
